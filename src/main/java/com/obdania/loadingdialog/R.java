package com.obdania.loadingdialog;

public final class R {
    private R() {}

    public static final class attr {
        public static final int LoadingViewStyle = 2130903041;
        public static final int loading_view_size = 2130903585;

        private attr() {}
    }

    public static final class drawable {
        public static final int shape_loading_dialog = 2131166116;

        private drawable() {}
    }

    public static final class id {
        public static final int loading_view = 2131231551;
        public static final int tv_loading_msg = 2131232258;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_loading = 2131427489;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689651;
        public static final int loading_note = 2131689892;

        private string() {}
    }

    public static final class style {
        public static final int LoadingDialog = 2131755232;
        public static final int loading_view_style = 2131755561;

        private style() {}
    }

    public static final class styleable {
        public static final int LoadingView_android_color = 0;
        public static final int LoadingView_loading_view_size = 1;
        public static final int[] LoadingView = {16843173, 2130903585};

        private styleable() {}
    }
}
