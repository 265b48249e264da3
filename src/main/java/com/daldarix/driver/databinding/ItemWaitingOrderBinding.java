/*
 * Binds one Order to the views of the item_waiting_order layout, filling eight text views with its
 * type name, time, counts, distance, remaining seconds and start and end addresses. The
 * constructor collects the layout's views into fields through mapBindings and then marks
 * everything dirty. setOrder, setVariable and whole-object change events from the registered Order
 * each set a bit in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the instance lock and copies the Order's values into the views. Instances are built
 * by the static inflate and bind methods, which first check the root view's layout tag.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;

public class ItemWaitingOrderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no bound
     * expression; sIncludes stays null because the layout includes nothing.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout buttonReceiveOrder;
    public final LinearLayout buttonReceiveOrderBox;
    public final TextView countBrokenOrder;
    public final TextView countOrder;
    public final LinearLayout customerOrderStat;
    public final ImageView iconFrom;
    public final ImageView iconTimer;
    public final ImageView iconTo;
    public final TextView labelBrokenOrderCount;
    public final TextView labelOrderCount;
    public final TextView labelOrderType;
    public final TextView line1;
    public final TextView line2;
    private Order mOrder;
    /**
     * Bit 1 means the Order changed and bit 2 means a full rebind; executeBindings treats either
     * one as a reason to refresh all eight text views. Reads and writes happen under the lock on
     * this.
     */
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;
    private final TextView mboundView3;
    public final RelativeLayout panelBody;
    public final LinearLayout panelHeader;
    public final TextView textDistance;
    public final TextView textFrom;
    public final TextView textReceiveOrder;
    public final TextView textSecond;
    public final TextView textTime;
    public final TextView textTo;

    public ItemWaitingOrderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Fills a 23-slot array: slots 0 to 8 are the root and the views with binding expressions,
        // and slots 9 to 22 are the views listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.buttonReceiveOrder = (RelativeLayout) bindings[21];
        this.buttonReceiveOrderBox = (LinearLayout) bindings[20];
        this.countBrokenOrder = (TextView) bindings[2];
        // Clears the tag that mapBindings used to locate this view, which is done only for views
        // that receive bound values.
        this.countBrokenOrder.setTag(null);
        this.countOrder = (TextView) bindings[1];
        this.countOrder.setTag(null);
        this.customerOrderStat = (LinearLayout) bindings[9];
        this.iconFrom = (ImageView) bindings[17];
        this.iconTimer = (ImageView) bindings[15];
        this.iconTo = (ImageView) bindings[18];
        this.labelBrokenOrderCount = (TextView) bindings[11];
        this.labelOrderCount = (TextView) bindings[10];
        this.labelOrderType = (TextView) bindings[5];
        this.labelOrderType.setTag(null);
        this.line1 = (TextView) bindings[16];
        this.line2 = (TextView) bindings[19];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.panelBody = (RelativeLayout) bindings[14];
        this.panelHeader = (LinearLayout) bindings[12];
        this.textDistance = (TextView) bindings[13];
        this.textFrom = (TextView) bindings[6];
        this.textFrom.setTag(null);
        this.textReceiveOrder = (TextView) bindings[22];
        this.textSecond = (TextView) bindings[8];
        this.textSecond.setTag(null);
        this.textTime = (TextView) bindings[4];
        this.textTime.setTag(null);
        this.textTo = (TextView) bindings[7];
        this.textTo.setTag(null);
        setRootTag(root);
        // Replaces the -1 set above with the full-rebind bit, so the first executeBindings fills
        // every text view even if setOrder is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops any pending Order bit; bit 2 already makes
            // every view refresh, so nothing is lost.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for any id other than BR.order, so callers can tell the variable was not
     * taken. A value that is not an Order throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.order:
                setOrder((Order) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOrder(Order Order) {
        // Registers the new Order under local field id 0 so its change events reach onFieldChange.
        // The views are not touched here; they change only when the requested rebind runs.
        updateRegistration(0, Order);
        this.mOrder = Order;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    public Order getOrder() {
        return this.mOrder;
    }

    /**
     * Local field 0 is the Order registered in setOrder. No other slot is registered, so any other
     * id returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOrder((Order) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeOrder(Order Order, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the Order dirty. A notification for a
            // single property returns false and triggers no refresh.
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter that runs after this point sets a
            // fresh bit and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String orderOrderTypeName = null;
        String orderOrderTime = null;
        String orderUserOrderCancelNum = null;
        String orderUserOrderNum = null;
        String orderGetRemainingSecondsString = null;
        String orderGetDistanceString = null;
        String orderStartAddr = null;
        String orderEndAddr = null;
        Order order = this.mOrder;
        // Mask 3 is bit 1 or bit 2; for example, flags of 2 after invalidateAll give 2 & 3 = 2, so
        // the views are written. With a null Order all locals stay null and each text view is
        // handed null.
        if ((dirtyFlags & 3) != 0 && order != null) {
            orderOrderTypeName = order.order_type_name;
            orderOrderTime = order.order_time;
            orderUserOrderCancelNum = order.user_order_cancel_num;
            orderUserOrderNum = order.user_order_num;
            orderGetRemainingSecondsString = order.getRemainingSecondsString();
            orderGetDistanceString = order.getDistanceString();
            orderStartAddr = order.start_addr;
            orderEndAddr = order.end_addr;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.countBrokenOrder, orderUserOrderCancelNum);
            TextViewBindingAdapter.setText(this.countOrder, orderUserOrderNum);
            TextViewBindingAdapter.setText(this.labelOrderType, orderOrderTypeName);
            // The distance string goes to mboundView3; textDistance is only an id-mapped field and
            // is never written here.
            TextViewBindingAdapter.setText(this.mboundView3, orderGetDistanceString);
            TextViewBindingAdapter.setText(this.textFrom, orderStartAddr);
            TextViewBindingAdapter.setText(this.textSecond, orderGetRemainingSecondsString);
            TextViewBindingAdapter.setText(this.textTime, orderOrderTime);
            TextViewBindingAdapter.setText(this.textTo, orderEndAddr);
        }
    }

    public static ItemWaitingOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWaitingOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate builds the view and returns its binding. The other inflate
        // overloads lead here or to bind, using the default component when none is given.
        return DataBindingUtil.inflate(inflater, R.layout.item_waiting_order, root, attachToRoot, bindingComponent);
    }

    public static ItemWaitingOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWaitingOrderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then passes the view through bind and
        // its tag check.
        return bind(inflater.inflate(R.layout.item_waiting_order, null, false), bindingComponent);
    }

    public static ItemWaitingOrderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemWaitingOrderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, fails this check and throws; a null tag
        // gives a message ending in "view:null".
        if ("layout/item_waiting_order_0".equals(view.getTag())) {
            return new ItemWaitingOrderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.customer_order_stat, 9);
        sViewsWithIds.put(R.id.label_order_count, 10);
        sViewsWithIds.put(R.id.label_broken_order_count, 11);
        sViewsWithIds.put(R.id.panel_header, 12);
        sViewsWithIds.put(R.id.text_distance, 13);
        sViewsWithIds.put(R.id.panel_body, 14);
        sViewsWithIds.put(R.id.icon_timer, 15);
        sViewsWithIds.put(R.id.line_1, 16);
        sViewsWithIds.put(R.id.icon_from, 17);
        sViewsWithIds.put(R.id.icon_to, 18);
        sViewsWithIds.put(R.id.line_2, 19);
        sViewsWithIds.put(R.id.button_receive_order_box, 20);
        sViewsWithIds.put(R.id.button_receive_order, 21);
        sViewsWithIds.put(R.id.text_receive_order, 22);
    }
}
