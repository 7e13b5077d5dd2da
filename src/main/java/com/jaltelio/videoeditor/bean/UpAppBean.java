package com.jaltelio.videoeditor.bean;

/**
 * The init API's answer (Gson): agreement links and, when there is one, the new version.
 */
public class UpAppBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String yhxy_url;
        private String yszc_url;
        private VersiondataDTO versiondata;

        public String getYhxy_url() {
            return yhxy_url;
        }

        public String getYszc_url() {
            return yszc_url;
        }

        public VersiondataDTO getVersiondata() {
            return versiondata;
        }

        public static class VersiondataDTO {
            /**
             * 0: the update may be skipped; any other value: mandatory.
             */
            private int enforce;
            private String upgradetext;
            private String downloadurl;

            public int getEnforce() {
                return enforce;
            }

            public String getUpgradetext() {
                return upgradetext;
            }

            public String getDownloadurl() {
                return downloadurl;
            }
        }
    }
}
