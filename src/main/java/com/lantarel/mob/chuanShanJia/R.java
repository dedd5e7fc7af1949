package com.lantarel.mob.chuanShanJia;

/**
 * 资源引用
 */
public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public final static int csj_file_paths = 2132017155;
    }

    public static final class raw {
        private raw() {
        }

        public final static int keep = 2131755008;
    }

}
