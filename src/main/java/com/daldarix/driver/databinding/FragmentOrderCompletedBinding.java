/*
 * Shows a finished Order's payment status, wait time, distance, initiate rate, total fee and both
 * addresses in the order-completed layout, with no path back to the Order. setOrder and
 * whole-object change notifications mark bit 0x1 and request a rebind. executeBindings then reads
 * the order, formats the numbers with Double.toString or String.valueOf, picks the unpaid or paid
 * string, and writes all eight texts at once. The payment buttons and other views with ids are
 * exposed as public fields for callers; mDirtyFlags is always accessed under this object's lock.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;

public class FragmentOrderCompletedBinding extends ViewDataBinding  {

    /**
     * Stays null because this layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the id of each view that has no binding expression to its slot, 9 to 20. Slots 0 to
        // 8 are the bound views the constructor reads by position.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.desc_payment, 9);
        sViewsWithIds.put(R.id.number_cost_box, 10);
        sViewsWithIds.put(R.id.label_yuan, 11);
        sViewsWithIds.put(R.id.text_service_desc, 12);
        sViewsWithIds.put(R.id.label_service_origin, 13);
        sViewsWithIds.put(R.id.label_service_destination, 14);
        sViewsWithIds.put(R.id.order_completed_line_1, 15);
        sViewsWithIds.put(R.id.item_wait_time, 16);
        sViewsWithIds.put(R.id.item_distance, 17);
        sViewsWithIds.put(R.id.desc_price, 18);
        sViewsWithIds.put(R.id.button_cash_pay, 19);
        sViewsWithIds.put(R.id.button_wechat_pay, 20);
    }
    // views
    @NonNull
    public final Button buttonCashPay;
    @NonNull
    public final Button buttonWechatPay;
    @NonNull
    public final RelativeLayout descPayment;
    @NonNull
    public final LinearLayout descPrice;
    @NonNull
    public final LinearLayout itemDistance;
    @NonNull
    public final LinearLayout itemWaitTime;
    @NonNull
    public final TextView labelServiceDestination;
    @NonNull
    public final TextView labelServiceOrigin;
    @NonNull
    public final TextView labelYuan;
    @NonNull
    private final ScrollView rootScroll;
    @NonNull
    private final TextView textPaymentStatus;
    @NonNull
    private final TextView textWaitTime;
    @NonNull
    private final TextView textDistance;
    @NonNull
    private final TextView textInitiateRate;
    @NonNull
    private final TextView textTotalFee;
    @NonNull
    public final TextView numberCost;
    @NonNull
    public final LinearLayout numberCostBox;
    @NonNull
    public final TextView orderCompletedLine1;
    @NonNull
    public final TextView textAddressOrigin;
    @NonNull
    public final TextView textDestination;
    @NonNull
    public final TextView textServiceDesc;
    // variables
    @Nullable
    private Order mOrder;
    /**
     * Bit 0x1 means the order changed and 0x2 asks for a full pass. Bits 0x4 and 0x8 appear only
     * in executeBindings' local copy. The constructor's invalidateAll replaces this all-bits
     * starting value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentOrderCompletedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots; slot 0 holds the Order.
        super(bindingComponent, root, 1);
        // Walks the view tree once and fills 21 slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.buttonCashPay = (Button) bindings[19];
        this.buttonWechatPay = (Button) bindings[20];
        this.descPayment = (RelativeLayout) bindings[9];
        this.descPrice = (LinearLayout) bindings[18];
        this.itemDistance = (LinearLayout) bindings[17];
        this.itemWaitTime = (LinearLayout) bindings[16];
        this.labelServiceDestination = (TextView) bindings[14];
        this.labelServiceOrigin = (TextView) bindings[13];
        this.labelYuan = (TextView) bindings[11];
        this.rootScroll = (ScrollView) bindings[0];
        // Each bound view has its lookup tag cleared once it has been stored in its field.
        this.rootScroll.setTag(null);
        this.textPaymentStatus = (TextView) bindings[1];
        this.textPaymentStatus.setTag(null);
        this.textTotalFee = (TextView) bindings[8];
        this.textTotalFee.setTag(null);
        this.textDistance = (TextView) bindings[6];
        this.textDistance.setTag(null);
        this.textInitiateRate = (TextView) bindings[7];
        this.textInitiateRate.setTag(null);
        this.textWaitTime = (TextView) bindings[5];
        this.textWaitTime.setTag(null);
        this.numberCost = (TextView) bindings[2];
        this.numberCost.setTag(null);
        this.numberCostBox = (LinearLayout) bindings[10];
        this.orderCompletedLine1 = (TextView) bindings[15];
        this.textAddressOrigin = (TextView) bindings[3];
        this.textAddressOrigin.setTag(null);
        this.textDestination = (TextView) bindings[4];
        this.textDestination.setTag(null);
        this.textServiceDesc = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask that guards every update in executeBindings, so a
                // full pass rewrites all eight texts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.order :
                setOrder((Order) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOrder(@Nullable Order Order) {
        // Moves the slot-0 observation to the new order, so its change notifications reach
        // onFieldChange.
        updateRegistration(0, Order);
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }
    @Nullable
    public Order getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrder((Order) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the order dirty. A notification for a single property returns false, and
     * the displayed values stay stale until the next setOrder or whole-object notification.
     */
    private boolean onChangeOrder(Order Order, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes that arrive during the view
        // updates trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field Order.payment_status==0
        boolean orderUnpaid = false;
        java.lang.String textPaymentStatusAndroidStringUnpaidTextPaymentStatusAndroidStringPaid = null;
        // field Order.distance
        double orderDistance = 0;
        // field Order.total_fee
        double orderTotalFee = 0;
        // field Order.wait_time
        int orderWaitTime = 0;
        // field Order.payment_status
        int orderPaymentStatus = 0;
        java.lang.String initiateRateDouble = null;
        java.lang.String waitTimeString = null;
        // field Order.initiate_rate
        double orderInitiateRate = 0;
        // field Order.start_addr
        java.lang.String orderStartAddr = null;
        // field Order
        Order order = mOrder;
        java.lang.String distanceDouble = null;
        java.lang.String totalFeeDouble = null;
        java.lang.String orderEndAddr = null;

        // Mask 0x3 covers an order change or a full pass. With a null order, every number stays 0:
        // distance shows "0.0", wait time shows "0", the status counts as unpaid, and both
        // addresses are null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (order != null) {
                // read Order.distance
                orderDistance = order.distance;
                // read Order.total_fee
                orderTotalFee = order.getTotal_fee();
                // read Order.wait_time
                orderWaitTime = order.wait_time;
                // read Order.payment_status
                orderPaymentStatus = order.payment_status;
                // read Order.initiate_rate
                orderInitiateRate = order.initiate_rate;
                // read Order.start_addr
                orderStartAddr = order.start_addr;
                // read Order.end_addr
                orderEndAddr = order.end_addr;
            }


                // read Double.toString(orderDistance)
                distanceDouble = Double.toString(orderDistance);


                // read Double.toString(orderTotalFee)
                totalFeeDouble = Double.toString(orderTotalFee);


                // read String.valueOf(orderWaitTime)
                waitTimeString = String.valueOf(orderWaitTime);
            // read Order.payment_status==0
            orderUnpaid = (orderPaymentStatus) == (0);
            // read Double.toString(orderInitiateRate)
            initiateRateDouble = Double.toString(orderInitiateRate);
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x8 and 0x4 only record which branch was taken; nothing after this reads
                // them.
                if(orderUnpaid) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            if((dirtyFlags & 0x3L) != 0) {
                // read Order.payment_status==0?@string/unpaid:@string/paid
                textPaymentStatusAndroidStringUnpaidTextPaymentStatusAndroidStringPaid = ((orderUnpaid) ? (textPaymentStatus.getResources().getString(R.string.unpaid)) : (textPaymentStatus.getResources().getString(R.string.paid)));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All eight texts are written together whenever the order or a full pass is flagged.
            // textTotalFee and numberCost both receive the same total-fee string.
            TextViewBindingAdapter.setText(this.textPaymentStatus, textPaymentStatusAndroidStringUnpaidTextPaymentStatusAndroidStringPaid);
            TextViewBindingAdapter.setText(this.textWaitTime, waitTimeString);
            TextViewBindingAdapter.setText(this.textDistance, distanceDouble);
            TextViewBindingAdapter.setText(this.textInitiateRate, initiateRateDouble);
            TextViewBindingAdapter.setText(this.textTotalFee, totalFeeDouble);
            TextViewBindingAdapter.setText(this.numberCost, totalFeeDouble);
            TextViewBindingAdapter.setText(this.textAddressOrigin, orderStartAddr);
            TextViewBindingAdapter.setText(this.textDestination, orderEndAddr);
        }
    }

    @NonNull
    public static FragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument overload does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.fragment_order_completed into the given parent, attaching it to the
        // parent when attachToRoot is true.
        return DataBindingUtil.<FragmentOrderCompletedBinding>inflate(inflater, R.layout.fragment_order_completed, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_order_completed, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentOrderCompletedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderCompletedBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise the call throws a RuntimeException that
        // reports the tag it found.
        if (!"layout/fragment_order_completed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderCompletedBinding(bindingComponent, view);
    }
}
