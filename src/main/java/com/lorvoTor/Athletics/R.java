package com.lorvoTor.Athletics;

public final class R {
    /**
     * Drawable resurces
     */
    public static final class drawable {
        public static final int icon = 0x7f020000;
        public static final int image = 0x7f020001;
    }
    /**
     * Attributes
     */
    public static final class attr {
    }
    /**
     * Resources for strings
     */
    public static final class string {
        public static final int app_name = 0x7f050000;
    }
    /**
     * Id resurces
     */
    public static final class id {
        public static final int ImageView01 = 0x7f060000;
	}
    /**
     * Layout resources
     */
	public static final class layout {
        public static final int main = 0x7f030000;
    }
	  public static final class raw {
        public static final int ambiance=0x7f040000;
        public static final int arg=0x7f040001;
        public static final int arrow=0x7f040002;
        public static final int aviron=0x7f040003;
        public static final int bouton1=0x7f040004;
        public static final int dive=0x7f040005;
        public static final int empty=0x7f040006;
        public static final int houra=0x7f040007;
        public static final int music2=0x7f040008;
        public static final int music3=0x7f040009;
        public static final int nage2=0x7f04000a;
        public static final int objfall=0x7f04000b;
        public static final int pan=0x7f04000c;
        public static final int pan2=0x7f04000d;
        public static final int pret=0x7f04000e;
        public static final int sword=0x7f04000f;
}
}
