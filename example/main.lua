-- An example game script: asks the native side for ids and installed packages.
local nativeutils = require("plugin.cydenia.nativeutils")

print("own package installed: " .. tostring(cydeniaLib.PackagesFunction("com.cydenia.mybabyfood")))
print("random UUID: " .. nativeutils.get_random_UUID())
print("advertising id: " .. nativeutils.getAdvertisingId())

Runtime:addEventListener("AdvertisingIdEvent", function(event)
    print("AdvertisingIdEvent: " .. tostring(event.gaid or event.error))
    print("stored advertising id: " .. tostring(nativeutils.getStoredAdvertisingId()))
end)
print("requested advertising id: " .. tostring(nativeutils.requestAdvertisingId_async()))
