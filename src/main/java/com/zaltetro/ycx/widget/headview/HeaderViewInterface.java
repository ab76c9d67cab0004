/*
 * Base for list headers: fillView skips null data or an empty List, otherwise stores the entity,
 * asks the subclass's getView for a view and adds it as a ListView header, so each successful call
 * adds one header.
 */
package com.zaltetro.ycx.widget.headview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public abstract class HeaderViewInterface<T> {
    protected Context mContext;
    protected LayoutInflater mInflate;
    protected T mEntity;

    public HeaderViewInterface(Context context){
        this.mContext=context;
        mInflate=LayoutInflater.from(context);
    }

    public View fillView(T entity,ListView listView){
        if(entity==null){
            return null;
        }

        if(entity instanceof List){
            List list= (List) entity;
            if(list.size()==0){
                return null;
            }
        }

        this.mEntity=entity;
        View rootView=getView(entity,listView);
        listView.addHeaderView(rootView);
        return rootView;
    }


    protected abstract View getView(T entity,ListView view);
}
