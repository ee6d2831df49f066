package ru.garreza.cabinet;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131230721;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131296256;

        private style() {}
    }

    public static final class drawable {
        public static int ic_cabinet = 2130968576;

        private drawable() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131427328;

        private xml() {}
    }
}
