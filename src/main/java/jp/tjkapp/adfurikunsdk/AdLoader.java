/*
 * Turns one placement's format and settings into an AdResult. requestAd stores its arguments in
 * fields that the helpers read, initializes the SDK, and then lets validateResult set the code.
 * Only on 0 does handleResult branch on settings.dataType to build content, either copying
 * settings.data as HTML or loading it through an adapter class. Result codes are 0 for success, -1
 * for an unknown data type, -2 when the adapter cannot be created or called, and -5 for missing
 * format or settings or an error while building content.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

public class AdLoader{

    protected Context context = null;

    protected String deviceId = "";

    protected String placementId;

    protected AdInfo adFormat;
    protected AdInfoDetail settings;

    protected boolean requesting;

    protected AdLogger logger;


    public AdLoader(Context _context){
        context = _context;
        deviceId = DeviceInfo.getDeviceId(_context);
        logger = AdLogger.getInstance(_context);
    }


    /**
     * Any exception from a branch or from the template step becomes -5, replacing whatever code
     * the branch had set.
     */
    private void handleResult(AdResult result){
        try {
            switch (settings.dataType) {
                // Types 3 and 1 both use settings.data directly as HTML and never set a creative.
                case 3:
                    fillType3Response(result);
                    break;
                case 2:
                    loadAdContent(result);
                    break;
                case 1:
                    fillType1Response(result);
                    break;
                // No content is built here, so the format-4 step below is skipped.
                default:
                    result.resultCode = -1;
                    break;
            }

            AdResult.AdContent adcontent = result.content;
            // Only an adapter can set a creative. String.replace swaps every occurrence, so
            // template "[ADF_TITLE]!" with title "Sale" gives "Sale!".
            if ((AdInfo.getFormatType(result.format.formatId) == 4) && (adcontent!=null) && (adcontent.creative!=null)) {
                adcontent.html = adcontent.template.replace("[ADF_IMG_URL]",adcontent.creative.imageUrl).replace("[ADF_TITLE]",adcontent.creative.title).replace("[ADF_CLICK_URL]",adcontent.creative.clickUrl);
            }
        }catch (Exception e) {
            result.resultCode = -5;
        }
    }

    /**
     * The adapter is created reflectively from its resolved class name, so the class needs an
     * accessible no-arg constructor. resultCode takes the adapter's status, or -2 on failure.
     */
    private void loadAdContent(AdResult result) {
        // Adapter 広告
        AdResult.AdContent content = new AdResult.AdContent();

        // The content is attached before the adapter runs, so a failed load still returns the
        // template and adapter names with status -2.
        result.content = content;
        content.template = adFormat.template;
        content.adapterClassName = settings.adapterClassName;
        content.adapterName = settings.adapterName;

        try {
            API_Base api = (API_Base)Class
                    .forName(AdapterNameResolver.resolve(content.adapterClassName))
                    .newInstance();

            // The adapter fills content in place and sets content.status, which then becomes
            // resultCode.
            api.getAdContent(
                    context, content, placementId, settings.data, settings.params, AdLogger.getInstance(context), adFormat.formatId);
            result.resultCode = content.status;
        } catch (Exception e) {
            content.status = -2;
            result.resultCode = -2;
        }
    }

    private void fillType3Response(AdResult result) {
        AdResult.AdContent content = new AdResult.AdContent();
        content.html = settings.data;
        result.content = content;
    }

    private void fillType1Response(AdResult result) {
        AdResult.AdContent content = new AdResult.AdContent();
        content.html = settings.data;
        result.content = content;
    }

    /**
     * Network is checked first, so an offline device reports RESULT_CODE_NO_NETWORK even when
     * format or settings are also missing.
     */
    protected void validateResult(AdResult result) {
        if (!NetworkUtil.isConnected(context)) {
            result.resultCode = Constants.RESULT_CODE_NO_NETWORK;
            return;
        }
        if ((result.format == null) || (result.settings == null) ) {
            result.resultCode = -5;
        } else {
            result.resultCode = 0;
        }
    }

    public AdResult requestAd(String _placementId, AdInfo _adFormat, AdInfoDetail _settings){
        // The helpers read these fields rather than parameters, so one loader handles one request
        // at a time.
        requesting = true;
        placementId = _placementId;
        adFormat = _adFormat;
        settings = _settings;

        AdResult result = new AdResult(placementId);
        result.format = adFormat;
        result.settings = settings;

        try {
            SdkInitializer.initialize(context);
            // 異常あり？
            validateResult(result);
            if (result.resultCode == 0) {
                // 広告取得
                logger.logNoOp("AdModel", "getAd実行！");
                handleResult(result);
            }
        } catch (Exception e) {
            ;
        }

        // This line is reached even after an exception, because the catch swallows it, so the flag
        // is always cleared and a result is always returned.
        requesting = false;
        return result;
    }

}
