/*
 * Holds the licence time and download URL for two separate parts, ID-card OCR scanning and face
 * detection. Each getter returns null when its part has not been set.
 */
package com.netease.epay.sdk.model;

/**
 * sense time(商汤) licence 信息, 分身份证扫描和面部扫描两块
 */
public class SenseTimeLicenceInfo
{
    /**
     * Command keys that name the two parts, "ocr" and "face".
     */
    public final static String cmd_ocr = "ocr";
    public final static String cmd_face = "face";

    private Info ocrScanLicenceInfo;
    private Info faceDetectLicenceInfo;

    public String getOcrLicenseTime() {
        return ocrScanLicenceInfo != null ? ocrScanLicenceInfo.licenceTime : null;
    }

    public String getOcrLicenseUrl() {
        return ocrScanLicenceInfo != null ? ocrScanLicenceInfo.licenceDownloadUrl : null;
    }

    public String getFaceLicenseTime() {
        return faceDetectLicenceInfo != null ? faceDetectLicenceInfo.licenceTime : null;
    }

    public String getFaceLicenseUrl() {
        return faceDetectLicenceInfo != null ? faceDetectLicenceInfo.licenceDownloadUrl : null;
    }

    /**
     * Only the licence time and the download URL are stored for each part. The fields are public
     * so the outer getters can read them directly.
     */
    private static class Info{
        public String licenceTime;
        public String licenceDownloadUrl;
    }


}
