package uz.shift.colorpicker;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int orientation = 2130903463;
        public static final int colors = 2130903191;
        public static final int selectedColorIndex = 2130903502;
    }

    public static final class id {
        private id() {}

        public static final int horizontal = 2131230880;
        public static final int vertical = 2131231098;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] LineColorPicker = new int[] {
                R.attr.colors,
                R.attr.orientation,
                R.attr.selectedColorIndex
        };
        
        public static final int LineColorPicker_colors = 0;

        public static final int LineColorPicker_orientation = 1;

        public static final int LineColorPicker_selectedColorIndex = 2;
    }
}
