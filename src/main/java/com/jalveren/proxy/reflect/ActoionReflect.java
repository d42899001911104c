/*
 * Checks whether an action string equals the value of any field declared in AsyAction or
 * SynAction, read by reflection. The two methods run the same scan over different classes and
 * share no state.
 */
package com.jalveren.proxy.reflect;

import android.util.Log;

import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.action.SynAction;
import com.jalveren.proxy.invoke.Invoker;

import java.lang.reflect.Field;

/**
 * 反射实现类
 */
public class ActoionReflect {

    private static final Class ASYACTION_CLASS = AsyAction.class;

    /**
     * 判断异步调用
     * @param action
     * @return
     */
    public static boolean isAsyAction(String action){
        Invoker invoker = new Invoker();
        Object obj = invoker.getInstance(ASYACTION_CLASS);
        // Each declared field is read from obj and compared with equals, and the first match
        // returns true. Any exception, such as a null action or a field that cannot be read, ends
        // the scan and the method returns false.
        try {
            //获取AsyAction类的字段数组，并遍历
            for (Field filed : ASYACTION_CLASS.getDeclaredFields()) {
                Log.w("TAG","filed ==="+filed.get(obj));
                if(action.equals(filed.get(obj))){
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final Class SYNACTION_CLASS = SynAction.class;
    /**
     * 判断同步调用
     * @param action
     * @return
     */
    public static boolean isSynAction(String action){
        Invoker invoker = new Invoker();
        Object obj = invoker.getInstance(SYNACTION_CLASS);
        // Same scan as isAsyAction, over the fields declared in SynAction.
        try {
            //获取SynAction类的字段数组，并遍历
            for (Field filed : SYNACTION_CLASS.getDeclaredFields()) {
                Log.w("TAG","filed ==="+filed.get(obj));
                if(action.equals(filed.get(obj))){
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
