package vn.weldalia.sdk;

import android.text.TextUtils;

/**
 * Compares dot-separated integer parts from left to right. Missing trailing parts count as zero:
 * "4.12" equals "4.12.0", and "4.12.1" is greater than "4.12". Each part must parse as an int. An
 * empty v2 makes v1 count as greater.
 */
class VersionHelper {
    /**
     * @param v1 VersionCode thứ 1
     * @param v2 VersionCode thứ 2
     * @return 0 : Bằng; 1: v1 > v2; -1: v1 < v2
     */
    public static int compare(String v1, String v2) {


        if (TextUtils.isEmpty(v2)) return 1;

        // Nếu từng char của 2 chuổi giống nhau. Ta không cần phải lấy digit ra để so sánh
        if (v1.equals(v2)) return 0;

        int pos1 = 0;
        int pos2 = 0;

        int cmpAsInt;
        while (true) {
            int dot1 = v1.indexOf('.', pos1);
            int dot2 = v2.indexOf('.', pos2);

            String digitV1;
            String digitV2;

            if (dot1 < 0) {
                digitV1 = v1.substring(pos1);
            } else {
                digitV1 = v1.substring(pos1, dot1);
            }

            if (dot2 < 0) {
                digitV2 = v2.substring(pos2);
            } else {
                digitV2 = v2.substring(pos2, dot2);
            }

            cmpAsInt = Integer.valueOf(Integer.parseInt(digitV1)).compareTo(Integer.parseInt(digitV2));

            // Vị trí bắt đầu của phần tiếp theo; bằng 0 nếu không còn dấu chấm.
            pos1 = dot1 + 1;
            pos2 = dot2 + 1;
            // Stops at the first differing part or once either string has no more dots.
            if (cmpAsInt != 0 || pos1 <= 0 || pos2 <= 0) {
                break;
            }
        }

        if (cmpAsInt != 0) return cmpAsInt;

        // The longer version wins only if its remaining text holds a digit other than 0. For
        // example, "1.0.0" equals "1".
        if (pos1 > pos2) return containsNonZeroValue(v1, pos1) ? 1 : 0;
        if (pos1 < pos2) return containsNonZeroValue(v2, pos2) ? -1 : 0;
        return cmpAsInt;
    }

    private static boolean containsNonZeroValue(String v, int startIndex) {
        for (int i = startIndex; i < v.length(); ++i) {
            if (v.charAt(i) != '0' && v.charAt(i) != '.')
                return true;
        }
        return false;
    }

    public VersionHelper() {
    }
}
