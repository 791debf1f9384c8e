package com.baidu.simeji.dictionary.bean;

import java.util.List;

/**
 * The dictionary list of the server (read with Gson):
 * {"errno":0,"data":{"md5":"...","list":[{"language":"en","type":"1",
 * "google":{"url":"...","md5":"..."},"sys":{...},"emoji":{...}}]}}.
 */
public class DictionaryBean {
    private int errno;
    private DataEntity data;

    public int getErrno() {
        return errno;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String md5;
        private List<ListEntity> list;

        public String getMd5() {
            return md5;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * The dictionaries of one language; type "1" is the own dictionary (sys and emoji), "2"
         * the default one (google).
         */
        public static class ListEntity {
            private String language;
            private String type;
            private FileEntity google;
            private FileEntity sys;
            private FileEntity emoji;

            /**
             * A language the list does not name: a default dictionary without any file to fetch.
             */
            public static ListEntity getDefaultListEntity() {
                ListEntity entity = new ListEntity();
                entity.type = "2";
                entity.google = new FileEntity();
                return entity;
            }

            public String getLanguage() {
                return language;
            }

            public String getType() {
                return type;
            }

            public FileEntity getGoogle() {
                return google;
            }

            public FileEntity getSys() {
                return sys;
            }

            public FileEntity getEmoji() {
                return emoji;
            }
        }

        public static class FileEntity {
            private String url;
            private String md5;

            public String getUrl() {
                return url;
            }

            public String getMd5() {
                return md5;
            }
        }
    }
}
