/*
 * Orders SortModel items by their sort letters and places items whose letter is # after all
 * others.
 */
package com.telnozo.intellicloudschool.others;

import com.telnozo.intellicloudschool.model.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            // Other letters compare as strings, so A sorts before B.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
