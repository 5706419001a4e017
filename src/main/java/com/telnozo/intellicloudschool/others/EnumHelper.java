/*
 * Maps the integer leave codes 3, 4 and 5 to LeaveType constants, each carrying a display label
 * and a color int. valueOf(int) turns a stored code back into its constant, and toString returns
 * the label for display.
 */
package com.telnozo.intellicloudschool.others;

import android.graphics.Color;

public class EnumHelper {

    public enum LeaveType {
        SickLeave(3, "病假", Color.rgb(0x8a, 0x6d, 0x3b)), AbsenceLeave(4, "事假", Color.RED), BusinessLeave(5, "公出", Color.BLUE);

        private int value;
        private String display;
        private int color;

        private LeaveType(int value, String display, int color) {
            this.value = value;
            this.display = display;
            this.color = color;
        }

        /**
         * Returns null for any code other than 3, 4 or 5, so callers must check the result. This
         * int overload sits beside the enum's built-in valueOf(String).
         */
        public static LeaveType valueOf(int type) {
            switch (type) {
                case 3:
                    return SickLeave;
                case 4:
                    return AbsenceLeave;
                case 5:
                    return BusinessLeave;
                default:
                    return null;
            }
        }

        public int getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }

        @Override
        public String toString() {
            return display;
        }


    }

}
