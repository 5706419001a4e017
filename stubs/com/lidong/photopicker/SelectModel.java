// Stand-in for photopicker's SelectModel (not served by any registry): the picker's selection mode.
package com.lidong.photopicker;

public enum SelectModel {
    MULTI
}
