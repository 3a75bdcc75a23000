package com.caltanex.shoppingselect;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public final static int tv_sel = 2131166171;

        public final static int tv_text_sel = 2131166172;
    }
}
