/*
 * Supplies three fixed text constants through static getters, each made of Base64-alphabet
 * characters split over several string literals. Nothing is parsed, decoded or cached here: every
 * getter simply returns its constant, and any interpretation of the text happens in the code that
 * calls it.
 */
package com.cv.collage.templates;

/**
 * Only static members and no mutable state, so the getters may be called from any thread and in
 * any order.
 */
public class LayoutTemplates2 {

    public static String getLayoutJson1() {

        // Literals joined with + form a compile-time constant, so the compiler folds them into one
        // string and no concatenation runs at call time. The split points carry no meaning:
        // rewrapping the pieces leaves the value unchanged as long as no character is added,
        // dropped or reordered, while editing any single character changes the encoded content.
        String code = "ewogICJyb290IjogewogICAgIm9iamVjdCI6IHsKICAgICAgInJfc2hh" +
                "cGUiOiBbCiAgICAgICAgewogICAgICAgICAgImlkIjogImwxIiwKICAg" +
                "ICAgICAgICJwb2ludHMiOiBbCiAgICAgICAgICAgIDAsCiAgICAgICAg" +
                "ICAgIDAsCiAgICAgICAgICAgIDcwMCwKICAgICAgICAgICAgMTAwMAog" +
                "ICAgICAgICAgXSwKICAgICAgICAgICJmX3ZlcnRpY2FsIjogZmFsc2Us" +
                "CiAgICAgICAgICAiZl9ob3Jpem9udGFsIjogZmFsc2UsCiAgICAgICAg" +
                "ICAiaW1hZ2UiOiAxCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAg" +
                "ICAiaWQiOiAibDIiLAogICAgICAgICAgInBvaW50cyI6IFsKICAgICAg" +
                "ICAgICAgNzAwLAogICAgICAgICAgICAwLAogICAgICAgICAgICAxMDAw" +
                "LAogICAgICAgICAgICAxMDAwCiAgICAgICAgICBdLAogICAgICAgICAg" +
                "ImZfdmVydGljYWwiOiBmYWxzZSwKICAgICAgICAgICJmX2hvcml6b250" +
                "YWwiOiBmYWxzZSwKICAgICAgICAgICJpbWFnZSI6IDIKICAgICAgICB9" +
                "CiAgICAgIF0sCiAgICAgICJ2X2NvbnRyb2wiOiBbCiAgICAgICAgewog" +
                "ICAgICAgICAgImlkIjogImIxIiwKICAgICAgICAgICJwb2ludHMiOiBb" +
                "CiAgICAgICAgICAgIDcwMCwKICAgICAgICAgICAgMCwKICAgICAgICAg" +
                "ICAgNzAwLAogICAgICAgICAgICAxMDAwCiAgICAgICAgICBdCiAgICAg" +
                "ICAgfQogICAgICBdLAogICAgICAidl9iaW5kaW5nIjogWwogICAgICAg" +
                "IHsKICAgICAgICAgICJpZCI6ICJiMSIsCiAgICAgICAgICAibF9yZWN0" +
                "IjogWwogICAgICAgICAgICAibDEiCiAgICAgICAgICBdLAogICAgICAg" +
                "ICAgInJfcmVjdCI6IFsKICAgICAgICAgICAgImwyIgogICAgICAgICAg" +
                "XQogICAgICAgIH0KICAgICAgXQogICAgfQogIH0KfQ==";

        // Returns the same interned String instance on every call, since the value is a
        // compile-time constant.
        return code;

    }

    /**
     * Shares its opening pieces with getLayoutJson1 and getLayoutJson3 and differs only further
     * on, so the three values cannot be told apart by a short prefix.
     */
    public static String getLayoutJson2() {

        // Unlike the other two constants, this one ends without '=' padding, which in Base64 means
        // the encoded byte count is a multiple of three.
        String code = "ewogICJyb290IjogewogICAgIm9iamVjdCI6IHsKICAgICAgInJfc2hh" +
                "cGUiOiBbCiAgICAgICAgewogICAgICAgICAgImlkIjogImwxIiwKICAg" +
                "ICAgICAgICJwb2ludHMiOiBbCiAgICAgICAgICAgIDAsCiAgICAgICAg" +
                "ICAgIDAsCiAgICAgICAgICAgIDUwMCwKICAgICAgICAgICAgMTAwMAog" +
                "ICAgICAgICAgXSwKICAgICAgICAgICJmX3ZlcnRpY2FsIjogZmFsc2Us" +
                "CiAgICAgICAgICAiZl9ob3Jpem9udGFsIjogZmFsc2UsCiAgICAgICAg" +
                "ICAiaW1hZ2UiOiAxCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAg" +
                "ICAiaWQiOiAibDIiLAogICAgICAgICAgInBvaW50cyI6IFsKICAgICAg" +
                "ICAgICAgNTAwLAogICAgICAgICAgICAwLAogICAgICAgICAgICAxMDAw" +
                "LAogICAgICAgICAgICAxMDAwCiAgICAgICAgICBdLAogICAgICAgICAg" +
                "ImZfdmVydGljYWwiOiBmYWxzZSwKICAgICAgICAgICJmX2hvcml6b250" +
                "YWwiOiB0cnVlLAogICAgICAgICAgImltYWdlIjogMgogICAgICAgIH0K" +
                "ICAgICAgXSwKICAgICAgInZfY29udHJvbCI6IFsKICAgICAgICB7CiAg" +
                "ICAgICAgICAiaWQiOiAiYjEiLAogICAgICAgICAgInBvaW50cyI6IFsK" +
                "ICAgICAgICAgICAgNTAwLAogICAgICAgICAgICAwLAogICAgICAgICAg" +
                "ICA1MDAsCiAgICAgICAgICAgIDEwMDAKICAgICAgICAgIF0KICAgICAg" +
                "ICB9CiAgICAgIF0sCiAgICAgICJ2X2JpbmRpbmciOiBbCiAgICAgICAg" +
                "ewogICAgICAgICAgImlkIjogImIxIiwKICAgICAgICAgICJsX3JlY3Qi" +
                "OiBbCiAgICAgICAgICAgICJsMSIKICAgICAgICAgIF0sCiAgICAgICAg" +
                "ICAicl9yZWN0IjogWwogICAgICAgICAgICAibDIiCiAgICAgICAgICBd" +
                "CiAgICAgICAgfQogICAgICBdCiAgICB9CiAgfQp9";

        // Returned as-is; callers receive the encoded text, not a decoded form.
        return code;

    }

    /**
     * Third constant, built and returned the same way as the first two.
     */
    public static String getLayoutJson3() {

        // Ends with '==' padding like getLayoutJson1, while getLayoutJson2 has none, so code that
        // decodes all three has to handle both forms.
        String code = "ewogICJyb290IjogewogICAgIm9iamVjdCI6IHsKICAgICAgInJfc2hh" +
                "cGUiOiBbCiAgICAgICAgewogICAgICAgICAgImlkIjogImwxIiwKICAg" +
                "ICAgICAgICJwb2ludHMiOiBbCiAgICAgICAgICAgIDAsCiAgICAgICAg" +
                "ICAgIDAsCiAgICAgICAgICAgIDEwMDAsCiAgICAgICAgICAgIDUwMAog" +
                "ICAgICAgICAgXSwKICAgICAgICAgICJmX3ZlcnRpY2FsIjogZmFsc2Us" +
                "CiAgICAgICAgICAiZl9ob3Jpem9udGFsIjogZmFsc2UsCiAgICAgICAg" +
                "ICAiaW1hZ2UiOiAxCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAg" +
                "ICAiaWQiOiAibDIiLAogICAgICAgICAgInBvaW50cyI6IFsKICAgICAg" +
                "ICAgICAgMCwKICAgICAgICAgICAgNTAwLAogICAgICAgICAgICAxMDAw" +
                "LAogICAgICAgICAgICAxMDAwCiAgICAgICAgICBdLAogICAgICAgICAg" +
                "ImZfdmVydGljYWwiOiBmYWxzZSwKICAgICAgICAgICJmX2hvcml6b250" +
                "YWwiOiBmYWxzZSwKICAgICAgICAgICJpbWFnZSI6IDIKICAgICAgICB9" +
                "CiAgICAgIF0sCiAgICAgICJoX2NvbnRyb2wiOiBbCiAgICAgICAgewog" +
                "ICAgICAgICAgImlkIjogImMxIiwKICAgICAgICAgICJwb2ludHMiOiBb" +
                "CiAgICAgICAgICAgIDAsCiAgICAgICAgICAgIDUwMCwKICAgICAgICAg" +
                "ICAgMTAwMCwKICAgICAgICAgICAgNTAwCiAgICAgICAgICBdCiAgICAg" +
                "ICAgfQogICAgICBdLAogICAgICAiaF9iaW5kaW5nIjogWwogICAgICAg" +
                "IHsKICAgICAgICAgICJpZCI6ICJjMSIsCiAgICAgICAgICAidF9yZWN0" +
                "IjogWwogICAgICAgICAgICAibDEiCiAgICAgICAgICBdLAogICAgICAg" +
                "ICAgImJfcmVjdCI6IFsKICAgICAgICAgICAgImwyIgogICAgICAgICAg" +
                "XQogICAgICAgIH0KICAgICAgXQogICAgfQogIH0KfQ==";

        // Same interned constant on every call.
        return code;

    }

}
