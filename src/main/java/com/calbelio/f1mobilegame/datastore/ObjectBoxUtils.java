/*
 * Thin helpers over one shared BoxStore. init fetches the store kept on the application singleton,
 * building and saving it on first use. Every helper calls init, checks that the store is open,
 * then works on the Box for the given class. Failures are caught, so callers get a default result
 * instead of an exception.
 */
package com.calbelio.f1mobilegame.datastore;

import android.util.Log;

import com.calbelio.f1mobilegame.application.F1MobileGameApplication;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class ObjectBoxUtils {


    /**
     * Returns null if any step throws. Later calls try the build again as long as no store has
     * been saved.
     */
    public static BoxStore init(){
        BoxStore boxStore = null;
        try {
            boxStore = F1MobileGameApplication.getInstance().getBoxStore();
            if (boxStore == null){
                boxStore = MyObjectBox.builder().androidContext(F1MobileGameApplication.context).build();
                F1MobileGameApplication.getInstance().setBoxStore(boxStore);
            }
        }catch (Exception e){
        }
        return boxStore;
    }


    /**
     * 添加数据
     * @param entity
     * @param <T>
     * @return 添加记录id
     */
    public static <T> long addData(T entity,Class entityClass){
        // Stays 0 when the store is missing or closed, or when put throws, so 0 means nothing was
        // written.
        long id = 0;
        try {
            BoxStore boxStore = init();
            if (boxStore != null && !boxStore.isClosed()){
                Box<T> box = boxStore.boxFor(entityClass);
                id = box.put(entity);
            }
        }catch (Throwable e){
        }
        return id;
    }

    /**
     * 批量添加数据
     * @param entities
     * @param <T>
     */
    public static <T> void addData(List<T> entities,Class entityClass){
        try {
            BoxStore boxStore = init();
            if (boxStore != null && !boxStore.isClosed()){
                Box<T> box = boxStore.boxFor(entityClass);
                box.put(entities);
            }
        }catch (Exception e){
            Log.e("tmk","---error:"+e.toString());
        }
    }


    /**
     * 获取所有指定表的所有数据
     * @param <T>
     * @return
     */
    public static <T> List<T> getAllData(Class entityClass){
        // An empty list is returned when the store is unavailable or the query fails.
        List list = new ArrayList<>();
        try {
            BoxStore boxStore = init();
            if (boxStore != null && !boxStore.isClosed()){
                Box<T> box = boxStore.boxFor(entityClass);
                list = box.getAll();
            }
        }catch (Exception e){
            Log.e("查询出错",e.toString());
        }
        return list;
    }


    /**
     * 获取指定表的一条数据
     * @param <T>
     * @return
     */
    public static <T> T getData(Class entityClass,long id){
        // Null here means no store, an error, or no row with that id.
        T t = null;
        try {
            BoxStore boxStore = init();
            if (boxStore != null && !boxStore.isClosed()){
                Box<T> box = boxStore.boxFor(entityClass);
                t = box.get(id);
            }
        }catch (Exception e){
        }

        return t;
    }


}
