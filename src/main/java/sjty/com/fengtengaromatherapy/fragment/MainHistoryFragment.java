/*
 * Shows one month of nightly sleep records as a stacked bar chart and keeps the records in step
 * with a Bluetooth device. When the view is created, and whenever the fragment is shown again, it
 * asks the connected device (looked up by the stored "mac" value) to sync sleep data. Replies come
 * back through the registered callback, which parses each "BBE7" notification, inserts or updates
 * a SleepDate row through LitePal and redraws the chart. The shared calendar field decides which
 * month setData queries and labels, and the month buttons move it before refreshing the title and
 * chart.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.LitePal;

import sjty.com.fengtengaromatherapy.BleToothInstructions;
import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.SleepDate;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.util.TimeUtil;

/**
 * 睡眠界面
 */

public class MainHistoryFragment extends Fragment implements View.OnClickListener{
    private View view;
    private BarChart barChart;
    private TextView time;
    private Button thisMonth;
    private Button lastMonth;
    private Button nextMonth;
    /**
     * The month being displayed; the buttons change it, and the Bluetooth callback reads it to
     * redraw the same month.
     */
    private Calendar calendar = Calendar.getInstance();
    private String month;
    private int year;
    /**
     * X-axis labels, one per day of the displayed month, rebuilt on every setData call.
     */
    private List<String> days = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so notifications reach this fragment for its
        // whole lifetime, not only while its view exists.
        BleManager.getInstance(getActivity()).registerCallback(bleCallbackHelper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleManager.getInstance(getActivity()).unRegisterCallback(bleCallbackHelper);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history,container,false);
        initView();
        year = calendar.get(Calendar.YEAR);
        month = TimeUtil.numberFormat(calendar.get(Calendar.MONTH) + 1);
        // This local shadows the field: the field keeps the zero-padded month number, while this
        // holds the display name used in the title.
        String month = TimeUtil.getMonthStr(calendar.get(Calendar.MONTH) + 1,getActivity());
        // Chinese locales put the year first followed by the nian suffix; other locales read as
        // "month year".
        if(isZh())
            time.setText(year+getString(R.string.nian)+ month);
        else
            time.setText(month+" "+ year);
        String mac = SharedPreferencesUtil.getString(getActivity(),"mac");
        BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
        if(bleToothInstructions!=null){
            // Only starts the sync; the records arrive later through nofifyValueCallBack, which
            // saves them and redraws the chart.
            bleToothInstructions.syncSleepData(null);
        }
        return view;
    }

    private void initView() {
        time = view.findViewById(R.id.time);
        thisMonth = view.findViewById(R.id.this_month);
        thisMonth.setOnClickListener(this);
        lastMonth = view.findViewById(R.id.last_month);
        lastMonth.setOnClickListener(this);
        nextMonth = view.findViewById(R.id.next_month);
        nextMonth.setOnClickListener(this);
        barChart = view.findViewById(R.id.barChart);
        float scaleX = 4f;
        float scaleY = 1f;
        // Pre-scaling the touch matrix by 4 horizontally shows roughly a quarter of the month's
        // bars at once, so the user scrolls sideways.
        barChart.getViewPortHandler().getMatrixTouch().postScale(scaleX,scaleY);
        barChart.getAxisLeft().setAxisMinValue(0f);
        // The 600-minute ceiling covers the largest stack calculationSleepValue can return: with 7
        // full cycles the table sums are 155 + 175 + 205 = 535.
        barChart.getAxisLeft().setAxisMaxValue(600f);
        barChart.getAxisLeft().setGranularity(1f);
        barChart.getAxisLeft().setTextColor(Color.WHITE);
        barChart.getAxisLeft().setTextSize(16f);
        barChart.getAxisRight().setEnabled(false);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                System.out.println(e.getY());
            }

            @Override
            public void onNothingSelected() {

            }
        });
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.getLegend().setTextColor(Color.WHITE);
        barChart.getLegend().setTextSize(12f);
        // Draws the current month before onCreateView has set the title.
        setData(calendar.get(Calendar.MONTH)+1,calendar);
    }

    /**
     * mon is the 1-based month used in the database query, while calendar supplies the year, the
     * day count and the label prefix; callers pass the same month in both.
     */
    private void setData(int mon, Calendar calendar) {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.WHITE);
        days.clear();
        // Labels read "month/day", e.g. a 30-day April gives "4/1" through "4/30".
        for(int i = 1;i<=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            days.add(calendar.get(Calendar.MONTH)+1+"/"+i);
        }
        xAxis.setAxisMaximum(days.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter(days));
        List<BarEntry> barEntries = new ArrayList<>();
        // Month and year are matched as unpadded decimal strings, the same form the callback
        // stores.
        List<SleepDate> list = LitePal.where("month = ? and year = ?",""+mon,""+calendar.get(Calendar.YEAR)).find(SleepDate.class);
        Map<Integer,SleepDate> map = integerSleepDateMap(list);
        // Every day gets an entry, empty days as a zero stack, so bar index i always lines up with
        // label days[i] (day i + 1).
        for(int i= 0;i<calendar.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            if(map.get(i)!=null){
                float[] floats = calculationSleepValue(map.get(i).getSleepHours());
                // The map key is monthOfNum, which the callback stores as day - 1, so day 5 is
                // found at key 4 and drawn at index 4.
                barEntries.add(new BarEntry(i,floats));
            }else{
                barEntries.add(new BarEntry(i,new float[]{0,0,0}));
            }

        }
        BarData barData = new BarData();
        BarDataSet barDataSet = new BarDataSet(barEntries,"("+getString(R.string.minute)+")");

        // Label order matches the array order from calculationSleepValue, so element 0 is drawn as
        // deep sleep.
        barDataSet.setStackLabels(new String[]{getString(R.string.deep_sleep_period), getString(R.string.light_sleep_period), getString(R.string.rapid_eye_movement_period)});
        barDataSet.setColors(
                Color.rgb(65,124,176),
                Color.rgb(110,191,201),
                Color.rgb(247,255,253)
        );
        barDataSet.setValueTextColor(Color.GREEN);
        barDataSet.setValueTextSize(10f);
        barData.addDataSet(barDataSet);
        barChart.setData(barData);
        barChart.notifyDataSetChanged();
        barData.notifyDataChanged();
        barDataSet.notifyDataSetChanged();
        int dayOfMonth = calendar.get(Calendar.DATE);
        // After the first week, the viewport moves toward the current day while keeping the scale;
        // for example day 20 targets index 17, label "M/18".
        if(dayOfMonth>7)
            barChart.zoom(1f,1f,dayOfMonth-3,0,YAxis.AxisDependency.LEFT);
        barChart.invalidate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.this_month:
                // A fresh instance resets both the month and the day used for the zoom target.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = TimeUtil.numberFormat(calendar.get(Calendar.MONTH) + 1);
                String month = TimeUtil.getMonthStr(calendar.get(Calendar.MONTH) + 1,getActivity());
                if(isZh())
                    time.setText(year+getString(R.string.nian)+ month);
                else
                    time.setText(month+" "+ year);
                setData(calendar.get(Calendar.MONTH)+1,calendar);
                break;
            case R.id.last_month:
                // Calendar.add carries into the year, so January minus one month becomes December
                // of the previous year.
                calendar.add(Calendar.MONTH,-1);
                year = calendar.get(Calendar.YEAR);
                this.month = TimeUtil.numberFormat(calendar.get(Calendar.MONTH) + 1);
                // Switch cases share one scope, so month here is the local declared in the
                // this_month case; the field needs this.month.
                month = TimeUtil.getMonthStr(calendar.get(Calendar.MONTH) + 1,getActivity());
                if(isZh())
                    time.setText(year+getString(R.string.nian)+ month);
                else
                    time.setText(month+" "+ year);
                setData(calendar.get(Calendar.MONTH)+1,calendar);
                break;
            case R.id.next_month:
                calendar.add(Calendar.MONTH,1);
                year = calendar.get(Calendar.YEAR);
                this.month = TimeUtil.numberFormat(calendar.get(Calendar.MONTH) + 1);
                month = TimeUtil.getMonthStr(calendar.get(Calendar.MONTH) + 1,getActivity());
                if(isZh())
                    time.setText(year+getString(R.string.nian)+ month);
                else
                    time.setText(month+" "+ year);
                setData(calendar.get(Calendar.MONTH)+1,calendar);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-syncs every time the fragment is shown again after being hidden.
        if(!hidden){
            String mac = SharedPreferencesUtil.getString(getActivity(),"mac");
            BleToothInstructions bleToothInstructions = (BleToothInstructions) DeviceConnectedBus.getInstance(getActivity()).getDevice(mac);
            if(bleToothInstructions!=null){
                bleToothInstructions.syncSleepData(null);
            }
        }
    }
    public boolean isZh() {

        Locale locale = getActivity().getResources().getConfiguration().locale;

        String language = locale.getLanguage();

        // Compares only the language code, so any region variant of Chinese counts.
        if (language.endsWith("zh"))

            return true;

        else

            return false;

    }

    private Map<Integer,SleepDate> integerSleepDateMap(List<SleepDate> list){
        Map<Integer,SleepDate> map = new HashMap<>();
        for(SleepDate date:list){
            // If two rows share a day, the one later in the list replaces the earlier.
            map.put(Integer.parseInt(date.getMonthOfNum()),date);
        }
        return map;
    }
    /**
     * Only notifications are handled; scan, connect and disconnect events are ignored.
     */
    private BleCallbackHelper bleCallbackHelper = new BleCallbackHelper(){
        @Override
        public void scanDeviceCallBack(BluetoothDevice device) {
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt) {
        }

        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
        }

        @Override
        public void nofifyValueCallBack(String mac, BluetoothGatt gatt, byte[] bytes) {
            super.nofifyValueCallBack(mac, gatt, bytes);
            String resultStr = StringHexUtils.Bytes2HexString(bytes);
            // In the hex string each byte takes two characters: after the 4-character marker come
            // year, month and day bytes, then a two-byte minute count at characters 10 to 13.
            if(resultStr.startsWith("BBE7")){
                String year = resultStr.substring(4,6);
                String month = resultStr.substring(6,8);
                String day = resultStr.substring(8,10);
                String time = resultStr.substring(10,14);
                // A zero minute count is skipped, so no empty record is stored or overwritten.
                if(time.equalsIgnoreCase("0000")){
                    return;
                }
                int yearInt = StringHexUtils.sixteenStr2Ten(year);
                int monthInt = StringHexUtils.sixteenStr2Ten(month);
                int dayInt = StringHexUtils.sixteenStr2Ten(day);
                int timeInt = StringHexUtils.sixteenStr2Ten(time);
                // The year byte is an offset that is added to 2000 before it is queried and
                // stored.
                List<SleepDate> list = LitePal.where("day = ? and month = ? and year = ?",""+dayInt,""+monthInt,""+(yearInt+2000)).find(SleepDate.class);
                SleepDate date = new SleepDate();
                date.setDay(dayInt+"");
                date.setSleepHours(timeInt);
                date.setYear(""+(yearInt+2000));
                date.setMonth(monthInt+"");
                // Stored as the zero-based day so setData can use it directly as the bar index.
                date.setMonthOfNum(""+(dayInt-1));
                // Updating the existing row for that day, or else saving a new one, keeps one
                // record per day when a device sends the same night again.
                if(list.size()>0){
                    date.updateAll("day = ? and month = ? and year = ?",""+dayInt,""+monthInt,""+(yearInt+2000));
                }else{
                    date.save();
                }
                // Redraws the displayed month, whatever month the received record belongs to.
                setData(calendar.get(Calendar.MONTH)+1,calendar);
            }
        }
    };
    /**
     * Each 90-minute cycle i adds table entry i to each phase, and leftover minutes add the same
     * proportion of the next cycle's entries, truncated. For 200 minutes there are 2 cycles and 20
     * left over: the first phase gets 25 + (int)(20 * 20/90) = 29, the second 90 + 6 = 96 and the
     * third 15 + 4 = 19, returned as [96, 29, 19].
     */
    public float[] calculationSleepValue(long sleepTime){

        float[] floats = new float[3];
        int[] firstArray = {10,15,20,25,30,35,40};
        int[] secondArray = {50,40,30,20,10,5,0};
        int[] thirdArray = {5,10,20,30,40,50,50};
        // full 90-minute sleep cycles and the remaining minutes of the last cycle
        int cycles = (int) (sleepTime/90);
        // The cast applies to sleepTime before the remainder is taken.
        int restMinutes = (int) sleepTime%90;
        if(cycles>7)
            cycles=7;
        int firstTime = 0;
        int secondTime = 0;
        int thirdTime = 0;
        for(int i = 0;i<cycles;i++){
            firstTime += firstArray[i];
            secondTime += secondArray[i];
            thirdTime += thirdArray[i];
        }
        if(restMinutes!=0){
            double v = restMinutes/90d;
            // The cycles<7 checks keep index cycles inside the 7-entry tables. When the cycle count was
            // capped, the leftover minutes are dropped.
            if(cycles<7)
                firstTime += (int)(firstArray[cycles]*v);
            if(cycles<7)
                secondTime += (int)(secondArray[cycles]*v);
            if(cycles<7)
                thirdTime += (int)(thirdArray[cycles]*v);
        }
        // The second table goes first so that it is drawn with the deep-sleep label.
        floats[0] = secondTime;
        floats[1] = firstTime;
        floats[2] = thirdTime;
        return floats;
    }
}
