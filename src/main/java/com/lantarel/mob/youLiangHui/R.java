package com.lantarel.mob.youLiangHui;

public final class R {

    private R() {
    }

    public static final class raw {
        public static final int keep = 0x7f100000;

        private raw() {
        }
    }

}
