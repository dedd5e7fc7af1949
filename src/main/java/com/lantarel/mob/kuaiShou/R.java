package com.lantarel.mob.kuaiShou;

public final class R {

    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public final static int keep = 2131755008;
    }

}
