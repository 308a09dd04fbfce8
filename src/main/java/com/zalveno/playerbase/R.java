package com.zalveno.playerbase;

public final class R {

    private R() {

    }

    ;

    public static final class anim {
        private anim() {
        }

        ;
    }

    public static final class attr {
        private attr() {
        }

        ;
    }

    public static final class bool {
        private bool() {
        }

        ;
    }

    public static final class color {
        private color() {
        }

        ;
    }

    public static final class dimen {
        private dimen() {
        }

        ;
    }

    public static final class drawable {
        private drawable() {
        }

        ;
    }

    public static final class id {
        private id() {
        }

        ;

        public static final int overlayId = 0x7f0702d5;
        public static final int playerContainerId = 0x7f070263;

    }

    public static final class integer {
        private integer() {
        }

        ;
    }

    public static final class interpolator {
        private interpolator() {
        }

        ;
    }

    public static final class layout {
        private layout() {
        }

        ;
        public static final int playerLayout = 0x7f0a002d;
    }

    public static final class raw {
        private raw() {
        }

        ;
    }

    public static final class string {
        private string() {
        }

        ;
    }

    public static final class style {
        private style() {
        }

        ;
    }

    public static final class styleable {
        private styleable() {
        }

        ;
    }
}
