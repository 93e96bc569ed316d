package com.cydenia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * [Lua] cydeniaLib.PackagesFunction(package_name) returns true when that package is installed, and
 * false when it is not or when the name is missing or empty.
 */
public class PackagesFunction implements NamedJavaFunction {

	@Override
	public String getName() {
		return "PackagesFunction";
	}

	@Override
	public int invoke(LuaState L) {
		String packageName = L.toString(1);
		boolean installed = false;
		Context context = CoronaEnvironment.getApplicationContext();
		if (packageName != null && !packageName.isEmpty() && context != null) {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		L.pushBoolean(installed);
		return 1;
	}
}
