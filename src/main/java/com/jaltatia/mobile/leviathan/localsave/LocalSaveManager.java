/*
 * Saves and restores screen state through the local_data table. getMapFrom walks an activity's
 * @LocalSaveable fields and turns widgets and plain values into a HashMap, which save2DB or update
 * wrap in a LocalDataEntity and pass to the DAO. loadFromLocalEntityMap later writes such a map
 * back into the same fields. The rest are short DAO calls keyed on id, type or a caller's where
 * clause. A single process-wide instance holds the DAO.
 */
package com.jaltatia.mobile.leviathan.localsave;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.database.DBFactory;
import com.jaltatia.mobile.leviathan.database.IDAO;
import com.jaltatia.mobile.leviathan.localsave.annotation.LocalSaveable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *Data Maintenance
 **/
public class LocalSaveManager implements ILocalSave {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ILocalSave instance;

    private IDAO<LocalDataEntity> mDao;

    private LocalSaveManager(Context ctx) {
        // One DAO over a LocalDatabaseHelper built from the context passed to the first
        // getInstance call.
        mDao = DBFactory.newDAO(new LocalDatabaseHelper(ctx));

        //Table is not available ,then create it .
        if(!mDao.checkTableAvailable()){
            mDao.createTable();
        }
    }

    /**
     * Synchronized so concurrent first calls build one instance; contexts passed on later calls
     * are ignored.
     */
    public static synchronized ILocalSave getInstance(Context ctx){
        if (instance == null) {
            instance = new LocalSaveManager(ctx);
        }
        return instance;
    }
    
    @Override
    public void save(LocalDataEntity entity) {
        if(!mDao.checkTableAvailable()){
            mDao.createTable();
        }
        // Keyed on the entity's id through the DAO's add-or-update call.
        mDao.addOrUpdateData("id = ?", new String[] { String.valueOf(entity.id) }, entity);
    }
    
    @Override
    public <T extends Serializable > void delete(LocalDataEntity entity){
        // Deletes by id only; the type parameter plays no part.
        mDao.delete("id = ?", new String[] { String.valueOf(entity.getId()) });
    }
    
    /**
     * 更新数据
     */
    @Override
    public <T extends Serializable> LocalDataEntity update(LocalDataEntity source, String content, Activity activity){
        // The activity's current values replace the stored ones entirely; only type and id are
        // taken from source, and both dates are reset.
        HashMap<String,Object> entity = getMapFrom(activity);
        LocalDataEntity destEntity = new LocalDataEntity(source.type, content, entity);
        // The id is copied after construction so the update targets the source row.
        destEntity.id = source.id;
        if(!mDao.checkTableAvailable()){
            mDao.createTable();
        }
        mDao.update("id = ?", new String[] { String.valueOf(source.id) }, destEntity);
        return destEntity;
    }
    
    
    /**
     * 存储本地数据
     */
    @Override
    public LocalDataEntity save2DB(String type, String content, Activity activity){
    	HashMap<String,Object> dataMap= getMapFrom(activity);
        LocalDataEntity entity = new LocalDataEntity(type, content, dataMap);
        mDao.insert(entity);
        return entity;
    }
    
    @Override
    public LocalDataEntity save2DB(LocalDataEntity entity) {
    	mDao.insert(entity);
    	return entity;
    }
    
    @Override
    public List<LocalDataEntity> loadFromDB(String type, String orderBy){
        if(!mDao.checkTableAvailable()){
            mDao.createTable();
        }
        // A null type returns every row and ignores orderBy; otherwise rows must match the type
        // exactly.
        return type == null ? mDao.queryForAll() : mDao.queryForAll("type = ?", new String[] { type }, null, orderBy);
    }
    
    @Override
    public List<LocalDataEntity> loadFromDB(String type){
    	// Same type filter with no ordering.
    	return loadFromDB(type, null);
    }
    
    @Override
    public List<LocalDataEntity> loadFromEntity(LocalDataEntity entity){
        // A null entity returns every row; otherwise the rows with that entity's id.
        return entity == null ? mDao.queryForAll() : mDao.queryForAll("id = ?", new String[] {String.valueOf(entity.id)}, null);
    }
    
    @Override
    public List<LocalDataEntity> loadFromWhere(String whereClause, String[] whereArgs, String orderBy){
    	return mDao.queryForAll(whereClause, whereArgs, orderBy);
    }
    
    /**
     * 从map中将数据取出并赋值到activity控件中
     * @param activity
     * @param map
     */
    public static void loadFromMap(Activity activity, Map<String, Object> map, OnLocalDataListener listener){
        // Fields are filled first, and the listener is told only after all of them are set; a null
        // listener is skipped.
        loadFromLocalEntityMap(activity, map, null);
        onLoaded(listener);
    }
    
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loadFromLocalEntityMap(Activity activity, Map<String, Object> map, OnLocalDataListener listener){
        List<Field> fields = getFields(activity.getClass());
        for(Field field : fields){
            field.setAccessible(true);
            if(field.isAnnotationPresent(LocalSaveable.class)){
                // Keys are field names, so a renamed field loses its stored value; a missing or
                // null value leaves the field untouched.
                Object filedValue = map.get(field.getName());
                if(filedValue == null){
                    continue;
                }
                try {
                    Object fieldObj = field.get(activity);
                    // Branches are tried in order and the first match wins, so widget types are
                    // handled before the generic Serializable case. Each cast expects what
                    // getMapFrom stored: a String for TextView, an Integer position for
                    // AdapterView, a Boolean for Checkable. A type mismatch or a null widget field
                    // ends in the RuntimeException below.
                    Class<?> type = field.getType();
                    // Primitive fields take the boxed value directly, e.g. a stored Integer 3 sets
                    // an int field to 3.
                    if(type.isPrimitive()){
                        field.set(activity, filedValue);
                    }else if(TextView.class.isAssignableFrom(type)){
                        TextView textView = (TextView) fieldObj;
                        textView.setText((String)filedValue);
                    }else if(AdapterView.class.isAssignableFrom(type)){
                        AdapterView<?> adapterView = (AdapterView<?>) fieldObj;
                        adapterView.setSelection((Integer) filedValue);
                    }else if(Checkable.class.isAssignableFrom(type)){
                        Checkable checkable = (Checkable) fieldObj;
                        checkable.setChecked((Boolean) filedValue);
                    }else if(Collection.class.isAssignableFrom(type)){
                        // A null collection field takes the stored collection; an existing one
                        // keeps its items and gains the stored ones, so loading twice into a list
                        // repeats them.
                        if(field.get(activity) == null){
                            field.set(activity, filedValue);
                        }else{
                            Collection collection = (Collection) fieldObj;
                            collection.addAll((Collection) filedValue);
                        }
                    }else if(Map.class.isAssignableFrom(type)){
                        // Same rule for maps, but putAll overwrites equal keys instead of
                        // repeating them.
                        if(field.get(activity) == null){
                            field.set(activity, filedValue);
                        }else{
                            Map dataMap = (Map) fieldObj;
                            dataMap.putAll((Map) filedValue);
                        }
                    }else if(Serializable.class.isAssignableFrom(type)){
                        field.set(activity, filedValue);
                    }
                }catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
    
    
    /**
     * 获取activity中的成员变量
     * @param clz
     * @return
     */
    private static List<Field> getFields(Class<?> clz){
        // Collects the declared fields of the class and of each superclass up to Object, private
        // ones included, skipping only static final fields; subclass fields come first.
        List<Field> rets = new ArrayList<Field>();
        
        while(true){
            Field[] fields = clz.getDeclaredFields();
            for(Field field : fields){
                if(Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())){
                    continue;
                }
                rets.add(field);
            }
            
            // getSuperclass returns null above Object, which ends the walk.
            clz = clz.getSuperclass();
            if(clz == null){
                break;
            }
        }
        return rets;
    }
    
    /**
     * 从activity中获取对应的取值
     * @param activity
     * @return
     */
    private HashMap<String,Object> getMapFrom(Activity activity){
        // Builds the map loadFromLocalEntityMap expects: one entry per @LocalSaveable field with a
        // value, keyed by field name.
        List<Field> fields = getFields(activity.getClass());
        HashMap<String,Object> map = new HashMap<String, Object>();
        for(Field field : fields){
            field.setAccessible(true);
            if(field.isAnnotationPresent(LocalSaveable.class)){
                try {
                    Class<?> type = field.getType();
                    // Field.get boxes primitive values, and they are always stored.
                    if(type.isPrimitive()){
                        map.put(field.getName(), field.get(activity));
                    }else{
                        Object fieldObj = field.get(activity);
                        // Null reference fields are left out, so on reload those fields keep
                        // whatever they hold.
                        if(fieldObj == null){
                            continue;
                        }
                        if(TextView.class.isAssignableFrom(type)){
                            TextView textView = (TextView) fieldObj;
                            // Stored as a plain String, so any spans in the text are not kept.
                            map.put(field.getName(), textView.getText().toString());
                        }else if(AdapterView.class.isAssignableFrom(type)){
                            AdapterView<?> adapterView = (AdapterView<?>) fieldObj;
                            // Selected position, which is -1 when nothing is selected.
                            map.put(field.getName(), adapterView.getSelectedItemPosition());
                        }else if(Checkable.class.isAssignableFrom(type)){
                            Checkable checkable = (Checkable) fieldObj;
                            map.put(field.getName(), checkable.isChecked());
                        }else if(Serializable.class.isAssignableFrom(type)
                                || ((Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))
                                        && fieldObj instanceof Serializable)){
                            // Reached for fields declared Serializable, and for fields declared as
                            // a Collection or Map whose object is Serializable, e.g. a List field
                            // holding an ArrayList; other values are skipped. The whole map is
                            // serialized later, so each value stored must be serializable.
                            map.put(field.getName(), fieldObj);
                        }
                    }
                }catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map;
    }
    
    /**
     * 是否存在数据
     * @return
     */
    @Override
    public boolean hasData(){
        // Reports only whether the table exists; an existing empty table also gives true.
        return mDao.checkTableAvailable();
    }

    @Override
    public void clear() {
    	// Drops every table. save, update, loadFromDB and the DAO insert behind save2DB recreate it.
    	mDao.dropAllTables();
    }
    
    @Override
    public int getCount() {
    	// A missing table counts as zero rows and is not queried.
    	return mDao.checkTableAvailable() ? mDao.getRecordCount() : 0;
    }
    
    /**
     * 加载完成后
     * @param listener
     */
    private static void onLoaded(OnLocalDataListener listener){
        // With a null listener nothing is called.
        if(listener != null){
            listener.onLocalDataLoaded();
        }
    }
    
    
}
