package com.belletra.f3d;

public final class R {

    public static final class anim {
        public static final int imagebutton2_anim = 2130771992;
    }

    public static final class id {
        public static final int woo3d_main = 2131165745;
    }

    public static final class layout {
        public static final int woo3d_framework_game_activity = 2131296376;
    }

    public static final class raw {
        public static final int jpct_shaders = 2131427334;
    }
}
