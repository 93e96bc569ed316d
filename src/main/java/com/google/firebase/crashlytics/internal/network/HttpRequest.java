/*
 * Wraps OkHttp to send one HTTP request built from a verb, a URL, a map of query parameters,
 * headers added with header() and optional multipart form parts added with part(). Callers
 * construct the object, chain header and part calls, then call execute(), which calls build() to
 * turn the stored state into an OkHttp Request and runs it on the single static CLIENT that every
 * instance shares. CLIENT is created once in the static initializer with a 10,000 ms call timeout,
 * and only when DexBridge reports com.google.firebase.crash as enabled. Every OkHttp operation
 * goes through a static wrapper that logs through Logger, returns a fallback when DexBridge
 * reports okhttp3 as disabled, and otherwise times the call with StartTimeStats.
 */
package com.google.firebase.crashlytics.internal.network;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.FirebaseCrashReportingNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** An abstraction for an HTTP request. Adapts the convenient OkHttp library. */
public class HttpRequest {

  /**
   * Used as the OkHttp call timeout in milliseconds, so 10_000 gives each call 10 seconds end to
   * end; callTimeout covers the whole call, including connecting, writing the request and reading
   * the response.
   */
  private static final int DEFAULT_TIMEOUT_MS = 10_000;

  /**
   * Shared by every HttpRequest and assigned only in the static initializer, and only when
   * DexBridge.isSDKEnabled("com.google.firebase.crash") is true; otherwise it stays null. It
   * cannot be final because a helper method assigns it, not the initializer itself.
   */
  private static OkHttpClient CLIENT;

  /**
   * Its name() becomes the HTTP verb string passed to OkHttp when the request is built.
   */
  private final HttpMethod method;

  private final String url;

  /**
   * Kept as the caller's own map, not copied, and read on every build, so changes the caller makes
   * before execute() show up in the URL. A null map makes build() throw NullPointerException at
   * the loop over its entries.
   */
  private final Map<String, String> queryParams;

  /**
   * A HashMap keyed by header name, so setting the same name twice keeps only the last value, and
   * headers reach OkHttp in hash order rather than in insertion order.
   */
  private final Map<String, String> headers;

  /**
   * Stays null until the first part() call, and build() relies on that null to send the request
   * with no body at all.
   */
  private MultipartBody.Builder bodyBuilder = null;

  static {
    // Runs once, when the class is first loaded; this log line is written whether or not the check
    // below passes.
    Logger.d("FirebaseCrashReporting|SafeDK: Execution> Lcom/google/firebase/crashlytics/internal/network/HttpRequest;-><clinit>()V");
    // When this check fails the helper never runs, so CLIENT is never assigned.
    if (DexBridge.isSDKEnabled("com.google.firebase.crash")) {
      StartTimeStats startTimeStats = StartTimeStats.getInstance();
      startTimeStats.startMeasure("com.google.firebase.crash","Lcom/google/firebase/crashlytics/internal/network/HttpRequest;-><clinit>()V");
      safedk_HttpRequest_clinit_5dd90a08a79c2e14ae75e9de94a701db();
      startTimeStats.stopMeasure("Lcom/google/firebase/crashlytics/internal/network/HttpRequest;-><clinit>()V");
    }

  }

  /**
   * Only records its arguments; nothing touches OkHttp until execute(). The header map starts
   * empty and belongs to this instance.
   */
  public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
    this.method = method;
    this.url = url;
    this.queryParams = queryParams;
    headers = new HashMap<>();
  }

  /**
   * Read inside out, the nesting builds a default OkHttpClient, derives a builder from it, sets
   * the call timeout to DEFAULT_TIMEOUT_MS milliseconds and builds the client that every request
   * uses. If okhttp3 is reported disabled at each step, every wrapper returns null before touching
   * its argument, so CLIENT ends up null instead of an exception being thrown.
   */
  static void safedk_HttpRequest_clinit_5dd90a08a79c2e14ae75e9de94a701db() {
    CLIENT =
            safedk_OkHttpClient$Builder_build_cde847420cbd06303771fbdea51e5daa(
                    safedk_OkHttpClient$Builder_callTimeout_32d91d2e8f83c84d660b9f97e9579096(
                            safedk_OkHttpClient_newBuilder_7affa6e71851ddfb19e6ca262d2a3ce9(
                                    safedk_OkHttpClient_init_d6b58f8b35a6993ac2e2c7b8d8282b08()),
                            DEFAULT_TIMEOUT_MS,
                            TimeUnit.MILLISECONDS));
  }

  /**
   * Returns this so calls can be chained; a repeated key overwrites the earlier value.
   */
  public HttpRequest header(String key, String value) {
    headers.put(key, value);
    return this;
  }

  /**
   * Overload that unpacks a map entry, so headers from another map can be copied in with a loop
   * over its entrySet().
   */
  public HttpRequest header(Map.Entry<String, String> header) {
    return header(header.getKey(), header.getValue());
  }

  /**
   * Creates the multipart builder lazily on first use, typed as MultipartBody.FORM, so requests
   * without parts carry no body at all.
   */
  private MultipartBody.Builder getOrCreateBodyBuilder() {
    if (bodyBuilder == null) {
      // If okhttp3 is reported disabled, this chain yields null and bodyBuilder stays null, so the
      // next call simply tries again.
      bodyBuilder =
              safedk_MultipartBody$Builder_setType_3ffccc11302a93829ec4e6a0adae7f39(
                      safedk_MultipartBody$Builder_init_94866c6fea9bc307c28a79504ee35206(),
                      safedk_getSField_MediaType_FORM_be64ab5756089d51ec668c9db5a0ae42());
    }
    return bodyBuilder;
  }

  /**
   * Adds a plain text form field. Parts keep their call order, and each call appends rather than
   * replaces, so two calls with the same name send both fields.
   */
  public HttpRequest part(String name, String value) {
    // The wrapper's return value is stored back into bodyBuilder. OkHttp hands back the same
    // builder, but a disabled okhttp3 makes the wrapper return null, which resets bodyBuilder to
    // null.
    bodyBuilder =
            safedk_MultipartBody$Builder_addFormDataPart_a33ea4b1b048167b4749198daa641f86(
                    getOrCreateBodyBuilder(), name, value);
    return this;
  }

  /**
   * Adds a file part with the given filename and content type. The file is wrapped here, not read:
   * OkHttp reads its bytes while writing the request body during execute(), so the file must still
   * exist at that point.
   */
  public HttpRequest part(String name, String filename, String contentType, File file) {
    // MediaType.parse returns null for a string it cannot parse, and a part whose body has a null
    // media type is sent without its own Content-Type header.
    MediaType mediaType = safedk_MediaType_parse_d9cf9a65018b524001df33bd0882f854(contentType);
    RequestBody body = safedk_RequestBody_create_e61b76c3504f67607f2f7ee5cb6255a9(mediaType, file);
    bodyBuilder =
            safedk_MultipartBody$Builder_addFormDataPart_2c06704ee9005e7dc8994730bee9a357(
                    getOrCreateBodyBuilder(), name, filename, body);
    return this;
  }

  /**
   * Exposes the verb string the request will use, the same value that build() passes to OkHttp.
   */
  public String method() {
    return method.name();
  }

  /**
   * Turns the stored fields into a fresh OkHttp Request in a fixed order: cache control, then the
   * URL with query parameters, then headers, then verb and body. It runs on every execute(), so a
   * second execute() rebuilds the request and sends the same parts again.
   */
  private Request build() {
    // always construct the request with no-cache
    CacheControl cacheControl =
            safedk_CacheControl$Builder_build_7c677e6724abc51fd369786a661c1761(
                    safedk_CacheControl$Builder_noCache_45d8e8297f709ce6c4ae38be7ec756a4(
                            safedk_CacheControl$Builder_init_ab7e33a7be242990ebd861323e22e125()));
    // Cache control is set first, so a caller's header named Cache-Control, applied later through
    // Request.Builder.header, replaces the no-cache value rather than being added next to it.
    Request.Builder builder =
            safedk_Request$Builder_cacheControl_ce03c112573edfa4991463d94f45a4a2(
                    safedk_Request$Builder_init_abf816e13d97595fc9a2d34c47d482f8(), cacheControl);

    // add query params
    HttpUrl.Builder httpUrlBuilder =
            safedk_HttpUrl_newBuilder_2c30cba21a54b97d3f9a93dd52165518(
                    safedk_HttpUrl_parse_ee9219ed6bd98ed8d8d483bce2eb99b3(url));
    // Values go in through addEncodedQueryParameter, so existing percent escapes are kept as
    // written rather than encoded again; a value of a%20b is sent as a%20b, not a%2520b. An empty
    // map leaves the URL as parsed, including any query it already had.
    for (Map.Entry<String, String> param : queryParams.entrySet()) {
      httpUrlBuilder =
              safedk_HttpUrl$Builder_addEncodedQueryParameter_50ec5275b8805dd702881d71b707a76b(
                      httpUrlBuilder, param.getKey(), param.getValue());
    }
    // Builds the final URL and sets it on the request; if the url string already had a query,
    // these parameters come after its own.
    builder =
            safedk_Request$Builder_url_ae4c1b4dd6ad0f31adcad13f6c0b7250(
                    builder, safedk_HttpUrl$Builder_build_5ffc488223a0735950c0ce2cbfd30dd2(httpUrlBuilder));

    // add headers
    for (Map.Entry<String, String> header : headers.entrySet()) {
      // header() replaces any earlier value of the same name on the builder, including the
      // Cache-Control value set above.
      builder =
              safedk_Request$Builder_header_f1516ddbbe820d2649b0772088ba696a(
                      builder, header.getKey(), header.getValue());
    }

    // the body is only present when form parts were added
    RequestBody body = null;
    // No parts means a null body. OkHttp rejects a null body for verbs that require one, such as
    // POST, and rejects any body for GET, so a POST request needs at least one part() call before
    // execute().
    if (bodyBuilder != null) {
      // A new MultipartBody is built from the kept builder on each call, so parts added after one
      // execute() are sent together with the earlier parts on the next.
      body = safedk_MultipartBody$Builder_build_6908731bf6360b1f6e8d9ed1a5f55307(bodyBuilder);
    }

    // Verb and body are set together; OkHttp checks here that the pair is allowed and throws
    // IllegalArgumentException if it is not.
    builder = safedk_Request$Builder_method_e05e90f2f234a90402ad760d7397ab87(builder, method.name(), body);

    // Request.Builder.build requires the url set above and throws IllegalStateException without
    // it.
    return safedk_Request$Builder_build_5022332062847c34cd7c7d26b73649ed(builder);
  }

  /**
   * Builds the request, creates a Call on the shared CLIENT and executes it through the wrapper,
   * then hands the OkHttp Response to HttpResponse.create to make the returned value. An
   * IOException or other throwable from the call reaches the caller unchanged through rethrow.
   */
  public HttpResponse execute() throws IOException {
    // build() runs again on every call, so header or part changes made between executions take
    // effect.
    Request okRequest = build();
    return HttpResponse.create(
            safedk_Call_execute_e2ef92c6600c217c754aa6e61ddd0f27(
                    safedk_OkHttpClient_newCall_db8e0c842b7f52dcba7d330a4a00a3c8(CLIENT, okRequest)));
  }

  // Instrumented wrappers around OkHttp calls: each logs the call, returns a fallback when the
  // SDK is disabled and measures the time spent otherwise.

  public static CacheControl safedk_CacheControl$Builder_build_7c677e6724abc51fd369786a661c1761(CacheControl.Builder builder) {
    // Every wrapper logs before checking the flag, so the log line appears even when the OkHttp
    // call itself is skipped.
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
    // When okhttp3 is reported disabled, the wrapper returns null without touching builder, so a
    // null passed on from an earlier disabled step is never dereferenced here.
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    // Each stopMeasure call repeats the same signature string that its startMeasure call was
    // given.
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
    CacheControl cacheControl = builder.build();
    startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;->build()Lokhttp3/CacheControl;");
    return cacheControl;
  }

  public static CacheControl.Builder safedk_CacheControl$Builder_init_ab7e33a7be242990ebd861323e22e125() {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;-><init>()V");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;-><init>()V");
    CacheControl.Builder builder = new CacheControl.Builder();
    startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;-><init>()V");
    return builder;
  }

  public static CacheControl.Builder safedk_CacheControl$Builder_noCache_45d8e8297f709ce6c4ae38be7ec756a4(CacheControl.Builder builder) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/CacheControl$Builder;->noCache()Lokhttp3/CacheControl$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/CacheControl$Builder;->noCache()Lokhttp3/CacheControl$Builder;");
    CacheControl.Builder result = builder.noCache();
    startTimeStats.stopMeasure("Lokhttp3/CacheControl$Builder;->noCache()Lokhttp3/CacheControl$Builder;");
    return result;
  }

  /**
   * The only wrapper with a try block: any throwable from the bridge, including the IOException of
   * a failed call, goes to rethrow so it leaves this method unchanged even though the signature
   * declares no checked exception.
   */
  public static Response safedk_Call_execute_e2ef92c6600c217c754aa6e61ddd0f27(Call call) {
    try {
      Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Call;->execute()Lokhttp3/Response;");
      if (!DexBridge.isSDKEnabled("okhttp3")) {
        return null;
      }
      StartTimeStats startTimeStats = StartTimeStats.getInstance();
      startTimeStats.startMeasure("okhttp3", "Lokhttp3/Call;->execute()Lokhttp3/Response;");
      // Execution goes through FirebaseCrashReportingNetworkBridge.okhttp3CallExecute with the
      // call, not through call.execute() directly.
      Response response = FirebaseCrashReportingNetworkBridge.okhttp3CallExecute(call);
      startTimeStats.stopMeasure("Lokhttp3/Call;->execute()Lokhttp3/Response;");
      return response;
    } catch (Throwable thrown) {
      // Written as throw rethrow(...) so the compiler sees the method end here; rethrow itself
      // never returns normally.
      throw rethrow(thrown);
    }
  }

  /**
   * Returns the builder from OkHttp, which build() stores back into its local variable on each
   * pass of the loop.
   */
  public static HttpUrl.Builder safedk_HttpUrl$Builder_addEncodedQueryParameter_50ec5275b8805dd702881d71b707a76b(HttpUrl.Builder builder,
          String name, String value) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
    HttpUrl.Builder result = builder.addEncodedQueryParameter(name, value);
    startTimeStats.stopMeasure("Lokhttp3/HttpUrl$Builder;->addEncodedQueryParameter(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/HttpUrl$Builder;");
    return result;
  }

  /**
   * Produces the immutable HttpUrl that build() sets on the request.
   */
  public static HttpUrl safedk_HttpUrl$Builder_build_5ffc488223a0735950c0ce2cbfd30dd2(HttpUrl.Builder builder) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
    HttpUrl httpUrl = builder.build();
    startTimeStats.stopMeasure("Lokhttp3/HttpUrl$Builder;->build()Lokhttp3/HttpUrl;");
    return httpUrl;
  }

  /**
   * The new builder starts with every component of the parsed URL, so query parameters added
   * afterwards are appended to those already in url.
   */
  public static HttpUrl.Builder safedk_HttpUrl_newBuilder_2c30cba21a54b97d3f9a93dd52165518(HttpUrl httpUrl) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
    HttpUrl.Builder builder = httpUrl.newBuilder();
    startTimeStats.stopMeasure("Lokhttp3/HttpUrl;->newBuilder()Lokhttp3/HttpUrl$Builder;");
    return builder;
  }

  /**
   * HttpUrl.parse returns null, rather than throwing, for a string that is not a valid http or
   * https URL.
   */
  public static HttpUrl safedk_HttpUrl_parse_ee9219ed6bd98ed8d8d483bce2eb99b3(String url) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/HttpUrl;->parse(Ljava/lang/String;)Lokhttp3/HttpUrl;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/HttpUrl;->parse(Ljava/lang/String;)Lokhttp3/HttpUrl;");
    HttpUrl httpUrl = HttpUrl.parse(url);
    startTimeStats.stopMeasure("Lokhttp3/HttpUrl;->parse(Ljava/lang/String;)Lokhttp3/HttpUrl;");
    return httpUrl;
  }

  public static MediaType safedk_MediaType_parse_d9cf9a65018b524001df33bd0882f854(String contentType) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    MediaType mediaType = MediaType.parse(contentType);
    startTimeStats.stopMeasure("Lokhttp3/MediaType;->parse(Ljava/lang/String;)Lokhttp3/MediaType;");
    return mediaType;
  }

  /**
   * The filename is written into the part's Content-Disposition header next to the field name.
   */
  public static MultipartBody.Builder safedk_MultipartBody$Builder_addFormDataPart_2c06704ee9005e7dc8994730bee9a357(MultipartBody.Builder builder,
          String name, String filename, RequestBody body) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/MultipartBody$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/MultipartBody$Builder;");
    MultipartBody.Builder result = builder.addFormDataPart(name, filename, body);
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/MultipartBody$Builder;");
    return result;
  }

  /**
   * Used by part(String, String); the value is sent as the text body of the part.
   */
  public static MultipartBody.Builder safedk_MultipartBody$Builder_addFormDataPart_a33ea4b1b048167b4749198daa641f86(MultipartBody.Builder builder,
          String name, String value) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/MultipartBody$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/MultipartBody$Builder;");
    MultipartBody.Builder result = builder.addFormDataPart(name, value);
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody$Builder;->addFormDataPart(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/MultipartBody$Builder;");
    return result;
  }

  /**
   * Unlike the other wrappers, the disabled case returns the object from
   * DexBridge.generateEmptyObject for the MultipartBody type instead of null.
   * MultipartBody.Builder.build throws IllegalStateException when the builder holds no parts; each
   * part() call adds one right after getOrCreateBodyBuilder creates the builder.
   */
  public static MultipartBody safedk_MultipartBody$Builder_build_6908731bf6360b1f6e8d9ed1a5f55307(MultipartBody.Builder builder) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MultipartBody$Builder;->build()Lokhttp3/MultipartBody;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return (MultipartBody) DexBridge.generateEmptyObject("Lokhttp3/MultipartBody;");
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/MultipartBody$Builder;->build()Lokhttp3/MultipartBody;");
    MultipartBody body = builder.build();
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody$Builder;->build()Lokhttp3/MultipartBody;");
    return body;
  }

  public static MultipartBody.Builder safedk_MultipartBody$Builder_init_94866c6fea9bc307c28a79504ee35206() {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MultipartBody$Builder;-><init>()V");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/MultipartBody$Builder;-><init>()V");
    MultipartBody.Builder builder = new MultipartBody.Builder();
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody$Builder;-><init>()V");
    return builder;
  }

  /**
   * setType is what makes the body multipart/form-data; the OkHttp builder's default type is
   * multipart/mixed.
   */
  public static MultipartBody.Builder safedk_MultipartBody$Builder_setType_3ffccc11302a93829ec4e6a0adae7f39(MultipartBody.Builder builder,
          MediaType type) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/MultipartBody$Builder;->setType(Lokhttp3/MediaType;)Lokhttp3/MultipartBody$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/MultipartBody$Builder;->setType(Lokhttp3/MediaType;)Lokhttp3/MultipartBody$Builder;");
    MultipartBody.Builder result = builder.setType(type);
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody$Builder;->setType(Lokhttp3/MediaType;)Lokhttp3/MultipartBody$Builder;");
    return result;
  }

  /**
   * Called once, from the static initializer, to produce CLIENT.
   */
  public static OkHttpClient safedk_OkHttpClient$Builder_build_cde847420cbd06303771fbdea51e5daa(OkHttpClient.Builder builder) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
    OkHttpClient client = builder.build();
    startTimeStats.stopMeasure("Lokhttp3/OkHttpClient$Builder;->build()Lokhttp3/OkHttpClient;");
    return client;
  }

  /**
   * In OkHttp a timeout of 0 means no limit; the static initializer passes DEFAULT_TIMEOUT_MS with
   * TimeUnit.MILLISECONDS.
   */
  public static OkHttpClient.Builder safedk_OkHttpClient$Builder_callTimeout_32d91d2e8f83c84d660b9f97e9579096(OkHttpClient.Builder builder,
          long timeout, TimeUnit unit) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient$Builder;->callTimeout(JLjava/util/concurrent/TimeUnit;)Lokhttp3/OkHttpClient$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/OkHttpClient$Builder;->callTimeout(JLjava/util/concurrent/TimeUnit;)Lokhttp3/OkHttpClient$Builder;");
    OkHttpClient.Builder result = builder.callTimeout(timeout, unit);
    startTimeStats.stopMeasure("Lokhttp3/OkHttpClient$Builder;->callTimeout(JLjava/util/concurrent/TimeUnit;)Lokhttp3/OkHttpClient$Builder;");
    return result;
  }

  /**
   * This default client exists only so newBuilder can be called on it; CLIENT holds the client
   * built afterwards with the timeout.
   */
  public static OkHttpClient safedk_OkHttpClient_init_d6b58f8b35a6993ac2e2c7b8d8282b08() {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient;-><init>()V");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/OkHttpClient;-><init>()V");
    OkHttpClient client = new OkHttpClient();
    startTimeStats.stopMeasure("Lokhttp3/OkHttpClient;-><init>()V");
    return client;
  }

  /**
   * The new builder copies the default client's settings, and the timeout step then changes only
   * the call timeout.
   */
  public static OkHttpClient.Builder safedk_OkHttpClient_newBuilder_7affa6e71851ddfb19e6ca262d2a3ce9(OkHttpClient client) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient;->newBuilder()Lokhttp3/OkHttpClient$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/OkHttpClient;->newBuilder()Lokhttp3/OkHttpClient$Builder;");
    OkHttpClient.Builder builder = client.newBuilder();
    startTimeStats.stopMeasure("Lokhttp3/OkHttpClient;->newBuilder()Lokhttp3/OkHttpClient$Builder;");
    return builder;
  }

  /**
   * Each execute() gets a new Call from the shared client, since an OkHttp Call can be executed
   * only once.
   */
  public static Call safedk_OkHttpClient_newCall_db8e0c842b7f52dcba7d330a4a00a3c8(OkHttpClient client, Request request) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/OkHttpClient;->newCall(Lokhttp3/Request;)Lokhttp3/Call;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/OkHttpClient;->newCall(Lokhttp3/Request;)Lokhttp3/Call;");
    Call call = client.newCall(request);
    startTimeStats.stopMeasure("Lokhttp3/OkHttpClient;->newCall(Lokhttp3/Request;)Lokhttp3/Call;");
    return call;
  }

  public static Request safedk_Request$Builder_build_5022332062847c34cd7c7d26b73649ed(Request.Builder builder) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
    Request request = builder.build();
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->build()Lokhttp3/Request;");
    return request;
  }

  /**
   * Request.Builder.cacheControl turns the given value into the request's Cache-Control header.
   */
  public static Request.Builder safedk_Request$Builder_cacheControl_ce03c112573edfa4991463d94f45a4a2(Request.Builder builder,
          CacheControl cacheControl) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
    Request.Builder result = builder.cacheControl(cacheControl);
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->cacheControl(Lokhttp3/CacheControl;)Lokhttp3/Request$Builder;");
    return result;
  }

  /**
   * OkHttp's header() removes earlier values for the name before setting the new one, unlike
   * addHeader(), which keeps them.
   */
  public static Request.Builder safedk_Request$Builder_header_f1516ddbbe820d2649b0772088ba696a(Request.Builder builder,
          String name, String value) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
    Request.Builder result = builder.header(name, value);
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->header(Ljava/lang/String;Ljava/lang/String;)Lokhttp3/Request$Builder;");
    return result;
  }

  public static Request.Builder safedk_Request$Builder_init_abf816e13d97595fc9a2d34c47d482f8() {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;-><init>()V");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;-><init>()V");
    Request.Builder builder = new Request.Builder();
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;-><init>()V");
    return builder;
  }

  public static Request.Builder safedk_Request$Builder_method_e05e90f2f234a90402ad760d7397ab87(Request.Builder builder,
          String method, RequestBody body) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->method(Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/Request$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/Request$Builder;->method(Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/Request$Builder;");
    Request.Builder result = builder.method(method, body);
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->method(Ljava/lang/String;Lokhttp3/RequestBody;)Lokhttp3/Request$Builder;");
    return result;
  }

  public static Request.Builder safedk_Request$Builder_url_ae4c1b4dd6ad0f31adcad13f6c0b7250(Request.Builder builder,
          HttpUrl httpUrl) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
    Request.Builder result = builder.url(httpUrl);
    startTimeStats.stopMeasure("Lokhttp3/Request$Builder;->url(Lokhttp3/HttpUrl;)Lokhttp3/Request$Builder;");
    return result;
  }

  /**
   * The returned body refers to the file, and its length is taken from the file when OkHttp writes
   * the part.
   */
  public static RequestBody safedk_RequestBody_create_e61b76c3504f67607f2f7ee5cb6255a9(MediaType mediaType, File file) {
    Logger.d("OkHttp|SafeDK: Call> Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;Ljava/io/File;)Lokhttp3/RequestBody;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3",
            "Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;Ljava/io/File;)Lokhttp3/RequestBody;");
    RequestBody body = RequestBody.create(mediaType, file);
    startTimeStats.stopMeasure("Lokhttp3/RequestBody;->create(Lokhttp3/MediaType;Ljava/io/File;)Lokhttp3/RequestBody;");
    return body;
  }

  /**
   * Reads the MultipartBody.FORM constant through the same log, flag and timing steps that the
   * method wrappers use.
   */
  public static MediaType safedk_getSField_MediaType_FORM_be64ab5756089d51ec668c9db5a0ae42() {
    Logger.d("OkHttp|SafeDK: SField> Lokhttp3/MultipartBody;->FORM:Lokhttp3/MediaType;");
    if (!DexBridge.isSDKEnabled("okhttp3")) {
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("okhttp3", "Lokhttp3/MultipartBody;->FORM:Lokhttp3/MediaType;");
    MediaType mediaType = MultipartBody.FORM;
    startTimeStats.stopMeasure("Lokhttp3/MultipartBody;->FORM:Lokhttp3/MediaType;");
    return mediaType;
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so nothing is converted at run time. With T inferred as
    // RuntimeException at the call site, the compiler asks for no throws clause even for checked
    // exceptions such as IOException, and the original throwable is thrown unchanged.
    throw (T) thrown;
  }
}
