/*
 * Holds one red-dot entry whose flag PointManager and UIPointFrameLayout read to decide visibility
 * and whether num is shown.
 */
package com.torbedor.iReader.point;

/**
 * 用于存储一个红点项的数据
 *
 */
public class PointItem{
    public String id = "";             // id
    public int num = 0;                // 值
    public int vid = 0;                // version id

    public static final String VALUE_ZERO = "0";
    public static final String VALUE_TWO = "2";

    /***有无 -1无 0未标记 1标记*/
    public int flag = -1;

    public PointItem(){

    }

    /**
     * Two items are equal when their ids match; num, vid and flag are ignored.
     */
    @Override
    public boolean equals(Object o){
        boolean result = false;
        if(o == null){
            result = false;
        }else{
            PointItem temp = ((PointItem)o);
            result = id.equals(temp.id);
        }

        return result;
    }

    /**
     * Keeps id and vid, so a later server entry with the same vid still does not replace the reset
     * item.
     */
    public void reset(){
        num = 0;
        flag = -1;
    }

    public boolean isActive(){
        return flag != -1;
    }

    public boolean isMarked(){
        return flag == 1;
    }

    public void clearFlag(){
        flag = -1;
    }

    public void setFlagZero(){
        flag = 0;
    }

}
