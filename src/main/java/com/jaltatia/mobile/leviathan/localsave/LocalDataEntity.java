/*
 * Row type for the local_data table that keeps any Serializable value as Java-serialized bytes
 * next to a type tag, a note, an owner id and timestamps. The constructors and setEntity serialize
 * the value into data and record its class name. get returns the cached value or, when none is
 * cached, deserializes data using that class name and caches the result. The entity can also
 * travel in a Parcel, where its fields are written and read in one fixed order, and equality and
 * hashing use only id.
 */
package com.jaltatia.mobile.leviathan.localsave;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.mobile.leviathan.database.annotation.DatabaseAutoIncrement;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseColumn;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseIndex;
import com.jaltatia.mobile.leviathan.database.annotation.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(name = "local_data")
public class LocalDataEntity implements Serializable, Parcelable{

    /**
     * Keeps the Java serialization identity of this class stable when its fields change.
     */
    private static final long serialVersionUID = 402113804869967724L;
    
    @DatabaseColumn(name = "id")
    @DatabaseAutoIncrement
    public long id;
    
    /**本地数据类型*/
    @DatabaseColumn(name = "class_name")
    public String className;
    
    /**本地数据备注*/
    @DatabaseColumn(name = "content")
    public String content;
    
    @DatabaseColumn(name = "type")
    public String type;
    
    @DatabaseColumn(name = "data")
    public byte[] data;  //本地数据
    
    /**
     * Carries no column annotation; the stored form of this value is data.
     */
    public Serializable entity;
    
    /**创建日期*/
    @DatabaseColumn(name = "creation_date")
    @DatabaseIndex
    public Date creationDate;
    
    /**修改日期*/
    @DatabaseColumn(name = "modification_date")
    @DatabaseIndex
    public Date modificationDate;

    /**用户id*/
    @DatabaseColumn(name = "user_id")
    public String userId;

    @DatabaseColumn(name = "extra1")
    public String extra1;

    @DatabaseColumn(name = "extra2")
    public String extra2;

    
    public LocalDataEntity(){
    }
    
    /**
     * The entity must be non-null because fillData reads its class name; tip is stored as content.
     */
    public LocalDataEntity(String type, String tip, Serializable entity){
        this.entity = entity;
        this.type = type;
        content = tip;
        fillData(entity);
    }
    
    public LocalDataEntity(String userId, String type, String tip, Serializable entity) {
    	this(type, tip, entity);
    	// userId is set after the bytes are built and is not part of them.
    	this.userId = userId;
    }
    
    /**
     *填写数据
     */
    private void fillData(Serializable entity){
        // Both dates are set to now on every call, so setEntity also resets creationDate.
        this.className = entity.getClass().getName();
        this.creationDate = new Date();
        this.modificationDate = new Date();
        ObjectOutputStream oos = null;
        try {
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(entity);
            this.data = baos.toByteArray();
        }catch (IOException e) {
            // A value that cannot be serialized, such as one holding a non-serializable field,
            // ends here as a RuntimeException wrapping that IOException.
            throw new RuntimeException(e);
        }finally{
            try {
                if(oos != null){
                    oos.close();
                }
            }catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        
    }
    
    private Serializable internalGet(){
        // The cached value wins, so data changed after the first get is not read again.
        if(entity != null){
            return entity;
        }
        ObjectInputStream ois = null;
        try {
            // className and data must come from the same fillData call; an unknown class or
            // unreadable bytes become a RuntimeException.
            Class<?> clz = Class.forName(className);
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            entity = (Serializable) clz.cast(ois.readObject());
            return entity;
        }catch (Exception e) {
            throw new RuntimeException(e);
        }finally{
            try {
                if(ois != null){
                    ois.close();
                }
            }catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Unchecked cast to whatever type the caller assigns; a wrong target fails with
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(){
        return (T) internalGet();
    }
    
    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
    
    public void setEntity(Serializable entity){
        this.entity = entity;
        fillData(entity);
    }
    
    
    public long getId(){
        return id;
    }
    
    public String getType(){
        return type;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into 32 bits by xoring its halves, e.g. id 5 gives 31 + 5 = 36.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalDataEntity other = (LocalDataEntity) obj;
        // Only id is compared, so two entities that still have the default id 0 count as equal.
        if (id != other.id)
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        return "LocalDataEntity [id=" + id + "]";
    }
    
    public static final Creator<LocalDataEntity> CREATOR = new Creator<LocalDataEntity>() {

        @Override
        public LocalDataEntity createFromParcel(Parcel in) {
            LocalDataEntity entity = new LocalDataEntity();
            entity.id = in.readLong();
            entity.className = in.readString();
            entity.content = in.readString();
            entity.type = in.readString();
            // Length prefix written by writeToParcel; -1 marks a null array, which is then left
            // null.
            int len = in.readInt();
            if(len > -1){
                entity.data = new byte[len];
                in.readByteArray(entity.data);
            }
            // The read order mirrors writeToParcel field for field; changing one side means
            // changing the other.
            entity.entity = in.readSerializable();
            entity.creationDate = (Date) in.readSerializable();
            entity.modificationDate = (Date) in.readSerializable();
            entity.userId = in.readString();
            entity.extra1 = in.readString();
            entity.extra2 = in.readString();
            return entity;
        }

        @Override
        public LocalDataEntity[] newArray(int size) {
            return new LocalDataEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(className);
        dest.writeString(content);
        dest.writeString(type);
        // -1 for a null array tells createFromParcel not to allocate one.
        dest.writeInt(data == null ? -1 : data.length);
        dest.writeByteArray(data);
        dest.writeSerializable(entity);
        dest.writeSerializable(creationDate);
        dest.writeSerializable(modificationDate);
        dest.writeString(userId);
        dest.writeString(extra1);
        dest.writeString(extra2);
    }
}
