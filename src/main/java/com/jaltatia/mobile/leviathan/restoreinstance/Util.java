/*
 * Copies an object's non-final fields, from its class and every superclass, into a Bundle keyed by
 * field name, and copies them back. In annotation mode the class must carry @RestoreInstanceState
 * and each field @Restore; the other mode takes every non-final field. Views are saved through
 * their own onSaveInstanceState, and list-like views also save their adapter's fields into a
 * nested bundle, through a recursive annotation-mode call. loadFromState reverses this key by key:
 * it writes plain values back into fields, restores state into views already held in the fields,
 * and notifies adapters once their data is reloaded.
 */
package com.jaltatia.mobile.leviathan.restoreinstance;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.ActivityUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class Util {
	private static final String TAG = "RestoreInstance";

	/**
	 * Saves every non-final field whether or not the class or field is annotated; adapters of
	 * list-like views are still saved in annotation mode.
	 */
	static void save2StateWithoutRI(Object obj, Bundle bundle) {
		save2State(obj, bundle, false);
	}
	
	public static void save2State(Object obj, Bundle bundle) {
		save2State(obj, bundle, true);
	}
	
	/**
	 * ri selects annotation mode. Values go under the bare field name, and views that also keep
	 * adapter data add suffixed keys.
	 */
	private static void save2State(Object obj, Bundle bundle, boolean ri) {
		// A null object, such as a list view's adapter not set yet, leaves the bundle empty.
		if (obj == null) {
			return;
		}
		Class<?> clazz = obj.getClass();
		if (ri && !clazz.isAnnotationPresent(RestoreInstanceState.class)) {
			return;
		}
		
		// Fields come subclass first, then each superclass, so a superclass field with the same
		// name writes the same key later and its value is the one kept.
		List<Field> fields = getFields(clazz);
		
		for (Field field : fields) {
			// Lets private fields be read.
			field.setAccessible(true);
			
			Class<?> fieldType = field.getType();
			
			if (ri && !field.isAnnotationPresent(Restore.class)) {
				continue;
			}
			
			try {
				// byte is the one primitive with no branch, so a byte field reaches the throw
				// below.
				if (fieldType.isPrimitive()) {		// primitive type
					if (int.class.equals(fieldType)) {
						bundle.putInt(field.getName(), field.getInt(obj));
						
					} else if (long.class.equals(fieldType)) {
						bundle.putLong(field.getName(), field.getLong(obj));
						
					} else if (float.class.equals(fieldType)) {
						bundle.putFloat(field.getName(), field.getFloat(obj));
						
					} else if (double.class.equals(fieldType)) {
						bundle.putDouble(field.getName(), field.getDouble(obj));
						
					} else if (short.class.equals(fieldType)) {
						bundle.putShort(field.getName(), field.getShort(obj));
						
					} else if (char.class.equals(fieldType)) {
						bundle.putChar(field.getName(), field.getChar(obj));
						
					} else if (boolean.class.equals(fieldType)) {
						bundle.putBoolean(field.getName(), field.getBoolean(obj));
						
					} else {
						throw new RuntimeException("unmatched fieldType: " + fieldType);
					}
				} else {		// object type
					Object objField = field.get(obj);
					// A null reference writes no key; on load the Parcelable and Serializable
					// branches then set the field to null.
					if (objField == null) {
						continue;
					}
					
					// The first matching type wins, so subclasses must be tested before their
					// supertypes.
					if (TextView.class.isAssignableFrom(fieldType)) {	// text view
						TextView tv = (TextView) objField;
						// Without freezesText a TextView's saved state leaves out its text; the
						// flag stays set on the view afterwards.
						tv.setFreezesText(true);
						bundle.putParcelable(field.getName(), tv.onSaveInstanceState());
						
					} else if (EditText.class.isAssignableFrom(fieldType)) {
						EditText editText = (EditText) objField;
						editText.setFreezesText(true);
						bundle.putParcelable(field.getName(), editText.onSaveInstanceState());
						
					} else if (ExpandableListView.class.isAssignableFrom(fieldType)) {
						ExpandableListView lv = (ExpandableListView) objField;
						ExpandableListAdapter adapter = lv.getExpandableListAdapter();
						Bundle subBundle = new Bundle();
						// The nested save runs in annotation mode. The adapter's class must carry
						// @RestoreInstanceState or the sub-bundle stays empty, as it does for a null
						// adapter.
						save2State(adapter, subBundle);
						// For a field mList this writes mList_adapter_data with the adapter's
						// annotated fields and mList_state with the view's own saved state.
						bundle.putParcelable(field.getName() + "_adapter_data", subBundle);
						bundle.putParcelable(field.getName() + "_state", lv.onSaveInstanceState());
						
					} else if (AbsListView.class.isAssignableFrom(fieldType)) {
						// The adapter comes from ActivityUtil.getRealAdapter rather than
						// getAdapter(); loadFromState takes it the same way, so both sides work on
						// the same adapter.
						ListAdapter adapter = ActivityUtil.getRealAdapter((AbsListView)objField);
						Bundle subBundle = new Bundle();
						save2State(adapter, subBundle);
						bundle.putBundle(field.getName() + "_adapter_data", subBundle);
						Parcelable p = ((AbsListView)objField).onSaveInstanceState();
						bundle.putParcelable(field.getName() + "_state", p);
						
					} else if (AdapterView.class.isAssignableFrom(fieldType)) { // AdapterView
						AdapterView<?> lv = (AdapterView<?>)objField;
						// The selected position goes under the bare name; getSelectedItemPosition
						// gives -1 when nothing is selected, and that is stored as is.
						bundle.putInt(field.getName(), lv.getSelectedItemPosition());
						
						Bundle subBundle = new Bundle();
						save2State(lv.getAdapter(), subBundle);
						bundle.putParcelable(field.getName() + "_adapter_data", subBundle);
						
					} else if (ViewPager.class.isAssignableFrom(fieldType)) {
						ViewPager lv = (ViewPager)objField;
						PagerAdapter adapter = lv.getAdapter();
						Bundle subBundle = new Bundle();
						save2State(adapter, subBundle);
						// ViewPager adapter data has its own suffix, _viewpager_adapter_data,
						// which loadFromState reads back; the view state still uses _state.
						bundle.putBundle(field.getName() + "_viewpager_adapter_data", subBundle);
						Parcelable p = lv.onSaveInstanceState();
						bundle.putParcelable(field.getName() + "_state", p);
						
					} else if (Checkable.class.isAssignableFrom(fieldType)) {	// Checkable
						Checkable checkable = (Checkable) objField;
						bundle.putBoolean(field.getName(), checkable.isChecked());
						
					} else if (List.class.isAssignableFrom(fieldType)) {	// list
						List<?> list = (List<?>) objField;
						// The first item alone picks the format. An empty list, or one whose first
						// item is neither Parcelable nor Serializable, writes no key, and loading
						// then sets the field to null.
						if (list.size() > 0) {
							Object itemObj = list.get(0);
							if (itemObj instanceof Parcelable) {
								// The _class_name key records which interface was used, not the
								// element class; loadFromState compares against the same two
								// names.
								bundle.putString(field.getName() + "_class_name", Parcelable.class.getName());
								ArrayList<Parcelable> arrayList = new ArrayList<Parcelable>((Collection<? extends Parcelable>) list);
								bundle.putParcelableArrayList(field.getName(), arrayList);
								
							} else if (itemObj instanceof Serializable) {
								bundle.putString(field.getName() + "_class_name", Serializable.class.getName());
								ArrayList<Serializable> arrayList = new ArrayList<Serializable>((Collection<? extends Serializable>) list);
								bundle.putSerializable(field.getName(), arrayList);
							}
						}
						
					} else if (Parcelable.class.isAssignableFrom(fieldType)) {	// parcelable
						bundle.putParcelable(field.getName(), (Parcelable)objField);
						
					} else if (Serializable.class.isAssignableFrom(fieldType)) {	// serializable
						bundle.putSerializable(field.getName(), (Serializable)objField);
					
					} 
				}
			} catch (Exception e) {
				// Any reflection or bundle error is rethrown unchecked, ending the save at the
				// failing field.
				throw new RuntimeException(e);
			}
		}
	}

	public static void loadFromStateWithoutRI(Object obj, Bundle bundle) {
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void loadFromState(Object obj, Bundle bundle) {
		// Unlike saving, obj must not be null; getClass would throw before any field is read.
		Class<?> clazz = obj.getClass();
		if (!clazz.isAnnotationPresent(RestoreInstanceState.class)) {
			return;
		}
		
		List<Field> fields = getFields(clazz);
		
		for (Field field : fields) {
			field.setAccessible(true);
			
			if (!field.isAnnotationPresent(Restore.class)) {
				continue;
			}
			
			// Read once for the branches keyed by the bare field name: primitive values,
			// AdapterView position, Checkable state, and Parcelable or Serializable values.
			Object is = bundle.get(field.getName());
			
			try {
				// Views are restored into the instance already in the field, so the view must
				// exist and, for list-like views, have its adapter set before this call.
				Object fieldObj = field.get(obj);
				Class<?> fieldType = field.getType();
				
				if (fieldType.isPrimitive()) {
					// An absent key keeps the field's value; set unboxes the saved one.
					if (is != null) {
						// For example, an Integer 5 saved from an int field is unboxed back into
						// it.
						field.set(obj, is);
					}
				} else if (TextView.class.isAssignableFrom(fieldType)) {
					final TextView textView = (TextView)fieldObj;
					Parcelable p = bundle.getParcelable(field.getName());
					textView.onRestoreInstanceState(p);
				
				} else if (ExpandableListView.class.isAssignableFrom(fieldType)) {
					ExpandableListView lv = (ExpandableListView)fieldObj;
					// The cast requires the adapter to extend BaseExpandableListAdapter; any other
					// type raises ClassCastException, rethrown below.
					BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) lv.getExpandableListAdapter();
					if (adapter == null) {
						Log.w(TAG, "cannot restore state, adapter of ViewPager is null.");
						continue;
					}
					// Adapter fields are reloaded and the adapter notified before the view's state
					// is restored, so restored positions refer to items that are present again.
					// The nested load acts only if the adapter class carries
					// @RestoreInstanceState.
					loadFromState(adapter, bundle.getBundle(field.getName() + "_adapter_data"));
					adapter.notifyDataSetChanged();
					Parcelable p = bundle.getParcelable(field.getName() + "_state");
					lv.onRestoreInstanceState(p);
					
				} else if (AbsListView.class.isAssignableFrom(fieldType)) {
					AbsListView lv = (AbsListView)fieldObj;
					// The cast requires a BaseAdapter, which also supplies notifyDataSetChanged.
					BaseAdapter adapter = (BaseAdapter) ActivityUtil.getRealAdapter(lv);
					if (adapter == null) {
						Log.w(TAG, "cannot restore state, adapter of ViewPager is null.");
						continue;
					}
					loadFromState(adapter, bundle.getBundle(field.getName() + "_adapter_data"));
					adapter.notifyDataSetChanged();
					Parcelable p = bundle.getParcelable(field.getName() + "_state");
					lv.onRestoreInstanceState(p);
					
				} else if (AdapterView.class.isAssignableFrom(fieldType)) {
					AdapterView<?> lv = (AdapterView<?>)fieldObj;
					Adapter adapter = lv.getAdapter();
					if (adapter == null) {
						Log.w(TAG, "cannot restore state, adapter of ViewPager is null.");
						continue;
					}
					loadFromState(adapter, bundle.getBundle(field.getName() + "_adapter_data"));
					// Needs the int saved under the bare name; a missing key gives null and
					// unboxing throws.
					lv.setSelection((Integer)is);
					
				} else if (ViewPager.class.isAssignableFrom(fieldType)) {
					ViewPager lv = (ViewPager)fieldObj;
					PagerAdapter adapter = lv.getAdapter();
					if (adapter == null) {
						Log.w(TAG, "cannot restore state, adapter of ViewPager is null.");
						continue;
					}
					loadFromState(adapter, bundle.getBundle(field.getName() + "_viewpager_adapter_data"));
					adapter.notifyDataSetChanged();
					Parcelable p = bundle.getParcelable(field.getName() + "_state");
					lv.onRestoreInstanceState(p);
					
				} else if (List.class.isAssignableFrom(fieldType)) {
					// A list of Parcelables stored Parcelable.class.getName() here at save, so the
					// first branch reads it back as an ArrayList; with no marker the list stays
					// null and the field is set to null.
					String className = bundle.getString(field.getName() + "_class_name");
					List<?> list = null;
					if (Parcelable.class.getName().equals(className)) {
						list = bundle.getParcelableArrayList(field.getName());
					} else if (Serializable.class.getName().equals(className)) {
						list = (List<?>) bundle.getSerializable(field.getName());
					}
					field.set(obj, list);
					
				} else if (Checkable.class.isAssignableFrom(fieldType)) { 	// Checkable
					Checkable checkable = (Checkable) fieldObj;
					// Needs the boolean saved under the bare name; a missing key fails on
					// unboxing.
					checkable.setChecked((Boolean)is);
					
				} else if (Parcelable.class.isAssignableFrom(fieldType)) {
					// An absent key sets the field to null.
					field.set(obj, is);
					
				} else if (Serializable.class.isAssignableFrom(fieldType)) {
					field.set(obj, is);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Walks the class and every superclass up to Object, subclass first; only final fields are
	 * skipped, so non-final static fields are included.
	 */
	private static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		
		do {
			Field[] fieldArray = clazz.getDeclaredFields();
			for (Field field : fieldArray) {
				if (!Modifier.isFinal(field.getModifiers())) {
					fields.add(field);
				}
			}
			
			clazz = clazz.getSuperclass();
		} while (clazz != null);
		
		return fields;
	}
}
