/*
 * A card-style FrameLayout whose corner radius, elevation, background color and padding are all
 * handled by one static IMPL, which the static initializer chooses by API level. Each public
 * method logs a trace string, checks DexBridge for the "com.dorlebex" key, and then calls a
 * matching internal method inside a StartTimeStats start/stop pair. The internal methods keep
 * per-view padding flags and rects and pass `this` back into IMPL so it can read and change the
 * view. The static IMPL is shared by every instance and is only assigned when the key was enabled
 * at class load, so all IMPL calls depend on that initializer having run first.
 */
package com.dorlebex.sdk.api.general.custom_views.CustomCardView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A FrameLayout card whose corner radius, elevation, background color and padding are handled by a
 * platform-specific IMPL. Each public method logs, returns a default (0, 0.0F or false) or does
 * nothing while the "com.dorlebex" SDK is disabled, and otherwise times the call around an internal
 * delegate.
 */
public class DorlebexCardView extends FrameLayout implements DorlebexCardViewDelegate
{

    /**
     * Shared by every card in the process, and assigned only by the static initializer when the
     * key is enabled at class load; it stays null otherwise.
     */
    private static DorlebexCardViewImpl IMPL = null;

    /**
     * Compat-padding flag, false after initialize; its setter notifies IMPL only when the value
     * actually changes.
     */
    private boolean mCompatPadding;

    /**
     * Corner-overlap flag, true after initialize; like mCompatPadding, IMPL is told only when the
     * value flips.
     */
    private boolean mPreventCornerOverlap;

    /**
     * Extra inner padding chosen by callers, added on top of the shadow insets each time
     * setShadowPadding applies padding to the frame.
     */
    private Rect mContentPadding = new Rect();

    /**
     * Last shadow insets passed to setShadowPadding, stored apart from mContentPadding so the two
     * parts can be told apart.
     */
    private Rect mShadowBounds = new Rect();

    /**
     * Runs once per class load, so the IMPL choice is fixed for the process and depends on the key
     * being enabled at that moment.
     */
    static
    {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dorlebex"))
        {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dorlebex",
                    "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><clinit>()V");
            safedk_KidozCardView_clinit_176cf645c48ff25a7b4ec252bf6f7bdd();
            instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><clinit>()V");
        }
    }

    /**
     * Picks the IMPL by device API level, and calls initStatic exactly once on the chosen one. For
     * example, a device at API 19 fails the LOLLIPOP (21) test, passes the JELLY_BEAN_MR1 (17)
     * test, and gets DorlebexCardViewJellybeanMr1.
     */
    static void safedk_KidozCardView_clinit_176cf645c48ff25a7b4ec252bf6f7bdd()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            IMPL = new DorlebexCardViewApi21();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            IMPL = new DorlebexCardViewJellybeanMr1();
        } else
        {
            IMPL = new DorlebexCardViewEclairMr1();
        }
        // initStatic must run before any instance calls IMPL.initialize, which the class-load
        // order guarantees.
        IMPL.initStatic();
    }

    /** Logs the execution message and returns the shared measuring instance. */
    private static StartTimeStats logExecution(String message)
    {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    /**
     * Private constructors take a StartTimeStats argument so a public constructor can log by
     * evaluating logExecution inside its this(...) call, which Java requires to be the first
     * statement; the argument has no other role in the body.
     */
    private DorlebexCardView(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats stats)
    {
        super(context, attrs, defStyleAttr);
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        // startMeasureIfSDKEnabled both checks the key and starts the timer in a single call; when
        // the key is disabled, the view stays a plain FrameLayout and IMPL.initialize is never
        // reached.
        if (!DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"))
        {
            return;
        }
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Two-argument form; passes defStyleAttr 0 to initialize.
     */
    private DorlebexCardView(Context context, AttributeSet attrs, StartTimeStats stats)
    {
        super(context, attrs);
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"))
        {
            return;
        }
        initialize(context, attrs, 0);
    }

    /**
     * Code-only form with no attribute set, so it passes null attrs and style 0.
     */
    private DorlebexCardView(Context context, StartTimeStats stats)
    {
        super(context);
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.dorlebex|Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;)V"))
        {
            return;
        }
        initialize(context, null, 0);
    }

    public boolean safedk_KidozCardView_getUseCompatPadding_0bd9cc31d0491d807140e6a5f97db630()
    {
        return mCompatPadding;
    }

    /**
     * The equality check skips the IMPL callback for a repeated value, so setting true twice
     * triggers only one onCompatPaddingChanged.
     */
    public void safedk_KidozCardView_setUseCompatPadding_131c37c67d146775561e085e93cd30cf(boolean useCompatPadding)
    {
        if (mCompatPadding == useCompatPadding)
        {
            return;
        }
        mCompatPadding = useCompatPadding;
        // IMPL is told after the field is written, so if it reads the flag back through the view
        // it sees the new value.
        IMPL.onCompatPaddingChanged(this);
    }

    /**
     * Stores the new content padding, then has IMPL recompute padding; the rect must be updated
     * first because setShadowPadding adds it to the shadow insets.
     */
    public void safedk_KidozCardView_setContentPadding_7ca69c1a677f89bd4f36b9d16d7b7730(int left, int top, int right, int bottom)
    {
        mContentPadding.set(left, top, right, bottom);
        IMPL.updatePadding(this);
    }

    /**
     * Only pre-21 impls grow the measure spec; the API 21 impl passes both specs through to
     * FrameLayout unchanged.
     */
    protected void safedk_KidozCardView_onMeasure_c402dcd1b107ad363541aed19cab7bdd(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!(IMPL instanceof DorlebexCardViewApi21))
        {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            switch (widthMode)
            {
                // EXACTLY and AT_MOST specs are raised to the IMPL minimum, keeping their mode;
                // UNSPECIFIED falls through the switch untouched because it has no size cap to
                // raise.
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    // Math.ceil rounds up so a fractional minimum is never cut short. For example,
                    // a minimum of 10.2 becomes 11, and an AT_MOST spec of size 8 is rebuilt as
                    // AT_MOST 11, while a size of 40 stays 40.
                    final int minWidth = (int) Math.ceil(IMPL.getMinWidth(this));
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(minWidth, MeasureSpec.getSize(widthMeasureSpec)), widthMode);
                    break;
            }

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            switch (heightMode)
            {
                case MeasureSpec.EXACTLY:
                case MeasureSpec.AT_MOST:
                    // Same rounding and raising as the width branch. For example, a minimum height
                    // of 5.5 becomes 6, so an EXACTLY spec of 4 turns into EXACTLY 6.
                    final int minHeight = (int) Math.ceil(IMPL.getMinHeight(this));
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(minHeight, MeasureSpec.getSize(heightMeasureSpec)), heightMode);
                    break;
            }
            // FrameLayout then measures the children against the possibly enlarged specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Resets both flags and the content padding to fixed starting values, then hands IMPL a white
     * background and zero radius, elevation and max elevation; attrs and defStyleAttr are not read
     * here.
     */
    private void safedk_KidozCardView_initialize_856ebe8a68040f1d38248143edc8cd6d(Context context, AttributeSet attrs, int defStyleAttr)
    {

        // Starting values: compat padding off and corner-overlap prevention on, which the getters
        // report until a setter changes them.
        mCompatPadding = false;
        mPreventCornerOverlap = true;


        mContentPadding.left = 0;
        mContentPadding.top = 0;
        mContentPadding.right = 0;
        mContentPadding.bottom = 0;

        int backgroundColor = Color.WHITE;


        float radius = 0;
        float elevation = 0;
        float maxElevation = 0;

        // IMPL receives the view itself so it can set up its background and padding on it.
        IMPL.initialize(this, context, backgroundColor, radius, elevation, maxElevation);
    }

    /**
     * Color handling lives entirely in IMPL; the view keeps no copy of the color.
     */
    public void safedk_KidozCardView_setCardBackgroundColor_f972283c21c95b7c980103b3208d7d44(int color)
    {
        IMPL.setBackgroundColor(this, color);
    }

    public int safedk_KidozCardView_getContentPaddingLeft_26e9781d7014925c209dce4aeccd787c()
    {
        return mContentPadding.left;
    }

    public int safedk_KidozCardView_getContentPaddingRight_d012c3ba5f58d0297eca36a944c6f501()
    {
        return mContentPadding.right;
    }

    public int safedk_KidozCardView_getContentPaddingTop_5ffbe00ee533a377fabf30e93e8940ae()
    {
        return mContentPadding.top;
    }

    public int safedk_KidozCardView_getContentPaddingBottom_9a2edcc848a0630cc496f6d385b0ba68()
    {
        return mContentPadding.bottom;
    }

    /**
     * Radius is stored and read only through IMPL, so getRadius returns whatever IMPL keeps for
     * this view.
     */
    public void safedk_KidozCardView_setRadius_8ccd65fc12e56998a03d3e20b0478964(float radius)
    {
        IMPL.setRadius(this, radius);
    }

    public float safedk_KidozCardView_getRadius_aa248d177a1974b40a14b9bdab02e77a()
    {
        return IMPL.getRadius(this);
    }

    /**
     * Called with shadow insets; the frame's real padding is always shadow plus content padding.
     * For example, shadow insets (4, 6, 4, 6) with content padding (8, 8, 8, 8) give a frame
     * padding of (12, 14, 12, 14).
     */
    public void safedk_KidozCardView_setShadowPadding_384e9be0274aeec682d44808ded4314b(int left, int top, int right, int bottom)
    {
        mShadowBounds.set(left, top, right, bottom);
        // Calls super.setPadding because this class overrides setPadding with the logging wrapper;
        // going through super applies the sum straight to the FrameLayout.
        super.setPadding(left + mContentPadding.left, top + mContentPadding.top,
                right + mContentPadding.right, bottom + mContentPadding.bottom);
    }

    /**
     * Elevation and max elevation are stored and read only through IMPL, like the radius.
     */
    public void safedk_KidozCardView_setCardElevation_769fda0de624506be6e1295c4e3458ac(float elevation)
    {
        IMPL.setElevation(this, elevation);
    }

    public float safedk_KidozCardView_getCardElevation_df6538f6bd51169aef53a04ce4c14ec5()
    {
        return IMPL.getElevation(this);
    }

    public void safedk_KidozCardView_setMaxCardElevation_ff4184b040a3833ba782c7a3b14b8c2c(float maxElevation)
    {
        IMPL.setMaxElevation(this, maxElevation);
    }

    public float safedk_KidozCardView_getMaxCardElevation_471fa612719bd00ff3458a4a6a199bf6()
    {
        return IMPL.getMaxElevation(this);
    }

    public boolean safedk_KidozCardView_getPreventCornerOverlap_7405327e9fd840dc1c9942d0acbd5f1a()
    {
        return mPreventCornerOverlap;
    }

    /**
     * The equality check means only a real change triggers onPreventCornerOverlapChanged.
     */
    public void safedk_KidozCardView_setPreventCornerOverlap_af9ff2417f1b5d0dfcee6ad08069f100(boolean preventCornerOverlap)
    {
        if (preventCornerOverlap == mPreventCornerOverlap)
        {
            return;
        }
        mPreventCornerOverlap = preventCornerOverlap;
        // As with compat padding, the field is written before IMPL is notified.
        IMPL.onPreventCornerOverlapChanged(this);
    }

    /**
     * Public constructor: logExecution runs while the arguments are evaluated, the private form
     * then does the gated setup, and stopMeasure closes the timing afterwards.
     */
    public DorlebexCardView(Context context)
    {
        this(context, logExecution("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;)V"));
        // stopMeasure is called here whether or not the private constructor started a measurement.
        StartTimeStats.getInstance().stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Same logging, gated setup and timing as the one-argument constructor, with an attribute set.
     */
    public DorlebexCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, logExecution("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Full form; defStyleAttr is passed through to the private constructor.
     */
    public DorlebexCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, logExecution("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Gated entry to setup, called from each private constructor after the earlier key check
     * passed, so the key is checked a second time here before IMPL is touched.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->initialize(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->initialize(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        safedk_KidozCardView_initialize_856ebe8a68040f1d38248143edc8cd6d(context, attrs, defStyleAttr);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->initialize(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * The public getters below share one shape: log, return a fixed default when the key is off,
     * otherwise time the matching internal call and return its result.
     */
    public float getCardElevation() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getCardElevation()F");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            // With the key disabled, elevation reads as 0.0F no matter what IMPL holds.
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getCardElevation()F");
        float result = safedk_KidozCardView_getCardElevation_df6538f6bd51169aef53a04ce4c14ec5();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getCardElevation()F");
        return result;
    }

    /**
     * Content padding getters return 0 while the key is disabled, even after setContentPadding
     * succeeded earlier with the key enabled.
     */
    public int getContentPaddingBottom() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingBottom()I");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingBottom()I");
        int result = safedk_KidozCardView_getContentPaddingBottom_9a2edcc848a0630cc496f6d385b0ba68();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingBottom()I");
        return result;
    }

    public int getContentPaddingLeft() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingLeft()I");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingLeft()I");
        int result = safedk_KidozCardView_getContentPaddingLeft_26e9781d7014925c209dce4aeccd787c();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingLeft()I");
        return result;
    }

    public int getContentPaddingRight() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingRight()I");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingRight()I");
        int result = safedk_KidozCardView_getContentPaddingRight_d012c3ba5f58d0297eca36a944c6f501();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingRight()I");
        return result;
    }

    public int getContentPaddingTop() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingTop()I");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingTop()I");
        int result = safedk_KidozCardView_getContentPaddingTop_5ffbe00ee533a377fabf30e93e8940ae();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getContentPaddingTop()I");
        return result;
    }

    /**
     * Max elevation reads 0.0F when disabled, matching getCardElevation.
     */
    public float getMaxCardElevation() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getMaxCardElevation()F");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getMaxCardElevation()F");
        float result = safedk_KidozCardView_getMaxCardElevation_471fa612719bd00ff3458a4a6a199bf6();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getMaxCardElevation()F");
        return result;
    }

    /**
     * Overrides the delegate interface, so IMPL can read the flag through this wrapper; it sees
     * false while the key is disabled even though initialize set true.
     */
    @Override
    public boolean getPreventCornerOverlap() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getPreventCornerOverlap()Z");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getPreventCornerOverlap()Z");
        boolean result = safedk_KidozCardView_getPreventCornerOverlap_7405327e9fd840dc1c9942d0acbd5f1a();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getPreventCornerOverlap()Z");
        return result;
    }

    /**
     * IMPL-facing radius getter; it reports 0.0F while the key is disabled.
     */
    @Override
    public float getRadius() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getRadius()F");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getRadius()F");
        float result = safedk_KidozCardView_getRadius_aa248d177a1974b40a14b9bdab02e77a();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getRadius()F");
        return result;
    }

    /**
     * Delegate-facing flag; false when disabled, matching the value initialize stores.
     */
    @Override
    public boolean getUseCompatPadding() {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getUseCompatPadding()Z");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getUseCompatPadding()Z");
        boolean result = safedk_KidozCardView_getUseCompatPadding_0bd9cc31d0491d807140e6a5f97db630();
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->getUseCompatPadding()Z");
        return result;
    }

    /**
     * Measurement entry point; the enabled path applies the IMPL minimum size rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->onMeasure(II)V");
        // With the key disabled, FrameLayout still measures the children, and then the card's own
        // size is overwritten to 0 by 0.
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->onMeasure(II)V");
        safedk_KidozCardView_onMeasure_c402dcd1b107ad363541aed19cab7bdd(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->onMeasure(II)V");
    }

    public void safedk_KidozCardView_setPaddingRelative_e3fc2501a06464726eecee355c00e816(int start, int top, int end, int bottom)
    {

    }

    public void safedk_KidozCardView_setPadding_275d1edfee89c413de24de51cde71400(int left, int top, int right, int bottom)
    {

    }

    /**
     * The setters below log, do nothing at all while the key is disabled, and otherwise time the
     * internal call.
     */
    public void setCardBackgroundColor(int color) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardBackgroundColor(I)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardBackgroundColor(I)V");
        safedk_KidozCardView_setCardBackgroundColor_f972283c21c95b7c980103b3208d7d44(color);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardBackgroundColor(I)V");
    }

    public void setCardElevation(float elevation) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardElevation(F)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardElevation(F)V");
        safedk_KidozCardView_setCardElevation_769fda0de624506be6e1295c4e3458ac(elevation);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setCardElevation(F)V");
    }

    /**
     * The content padding is only recorded while the key is enabled; a call made while it is
     * disabled is lost and is not applied later.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setContentPadding(IIII)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setContentPadding(IIII)V");
        safedk_KidozCardView_setContentPadding_7ca69c1a677f89bd4f36b9d16d7b7730(left, top, right, bottom);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setContentPadding(IIII)V");
    }

    public void setMaxCardElevation(float maxElevation) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setMaxCardElevation(F)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setMaxCardElevation(F)V");
        safedk_KidozCardView_setMaxCardElevation_ff4184b040a3833ba782c7a3b14b8c2c(maxElevation);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setMaxCardElevation(F)V");
    }

    /**
     * Overrides View.setPadding; with the key disabled it behaves like a plain FrameLayout and
     * applies the values directly.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPadding(IIII)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPadding(IIII)V");
        safedk_KidozCardView_setPadding_275d1edfee89c413de24de51cde71400(left, top, right, bottom);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPadding(IIII)V");
    }

    /**
     * Relative form of setPadding; with the key disabled it applies the start/end values through
     * FrameLayout.
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPaddingRelative(IIII)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            super.setPaddingRelative(start, top, end, bottom);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPaddingRelative(IIII)V");
        safedk_KidozCardView_setPaddingRelative_e3fc2501a06464726eecee355c00e816(start, top, end, bottom);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPaddingRelative(IIII)V");
    }

    public void setPreventCornerOverlap(boolean preventCornerOverlap) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPreventCornerOverlap(Z)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPreventCornerOverlap(Z)V");
        safedk_KidozCardView_setPreventCornerOverlap_af9ff2417f1b5d0dfcee6ad08069f100(preventCornerOverlap);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setPreventCornerOverlap(Z)V");
    }

    public void setRadius(float radius) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setRadius(F)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setRadius(F)V");
        safedk_KidozCardView_setRadius_8ccd65fc12e56998a03d3e20b0478964(radius);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setRadius(F)V");
    }

    /**
     * Delegate entry through which IMPL reports shadow insets; when disabled, the frame padding is
     * left as it is.
     */
    @Override
    public void setShadowPadding(int left, int top, int right, int bottom) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setShadowPadding(IIII)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setShadowPadding(IIII)V");
        safedk_KidozCardView_setShadowPadding_384e9be0274aeec682d44808ded4314b(left, top, right, bottom);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setShadowPadding(IIII)V");
    }

    /**
     * Compat-padding setter; with the key disabled the flag keeps its last value and IMPL is not
     * notified.
     */
    public void setUseCompatPadding(boolean useCompatPadding) {
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setUseCompatPadding(Z)V");
        if (!DexBridge.isSDKEnabled("com.dorlebex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dorlebex",
                "Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setUseCompatPadding(Z)V");
        safedk_KidozCardView_setUseCompatPadding_131c37c67d146775561e085e93cd30cf(useCompatPadding);
        instance.stopMeasure("Lcom/dorlebex/sdk/api/general/custom_views/CustomCardView/DorlebexCardView;->setUseCompatPadding(Z)V");
    }
}
