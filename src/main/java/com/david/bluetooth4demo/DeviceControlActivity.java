/*
 * Connects through a bound BLE service to one measuring device and turns its readings into charts,
 * a scrolling list and .xls files. Each record is 10 bytes holding five signed big-endian values
 * in tenths (thermocouple, temperature, humidity, dewpoint, wet bulb); each decoded record is
 * appended to five XYSeries and to dataList under one shared counter, which serves as both the x
 * value and the record count. The popup menu sets mode: online polls the device on a Timer and
 * decodes one record per notification; download asks once for stored data, buffers every
 * notification in receive and decodes the buffer on catHandler when a second Timer sees the stream
 * go idle; open lists the data_logger directory and loads a chosen file. The calls must come in
 * order: onCreate binds the service, onResume registers the receiver and connects after 2 s, and
 * NotifyThread then picks mNotifyCharacteristic, which every later command write needs.
 */
package com.david.bluetooth4demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.david.dialog.CustomProgressDialog;
import com.david.dialog.MyPopupWindow;
import com.david.util.VibratorUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * For a given BLE device, this Activity connects to the device, shows its measurements as
 * charts and as a list, and saves or opens measurement files.  The Activity
 * communicates with {@code BluetoothLEService}, which in turn interacts with the
 * Bluetooth LE API.
 */
public class DeviceControlActivity extends Activity {
    /**
     * Log tag for the message written when the bound service fails to set up Bluetooth.
     */
    private final static String TAG = DeviceControlActivity.class.getSimpleName();

    /**
     * Built once in init_chart() over mDataset and mRenderer; flip() swaps which series the
     * dataset holds and re-adds this same view to layout instead of creating a new chart.
     */
    private GraphicalView mChartView;
    /**
     * Created in init(); onResume() uses it to delay the connect attempt by 2 s.
     */
    private Handler mHandler;//handler use to connect ble
    /**
     * Set on the main thread from the service's connect() result in onResume();
     * NotifyThread.onPostExecute also checks it before it closes the connect dialog.
     */
    public volatile boolean connect;// read by CatConResult's thread
    /**
     * Set in onServiceConnected and cleared when the service disconnects or in onDestroy(); the
     * poll task, down_enable() and setNotifyReceive() all call through it.
     */
    public BluetoothLEService mBluetoothLEService;
    /**
     * Chosen by setNotifyReceive(); the online poll task and down_enable() both write their
     * command bytes into this characteristic, so they depend on NotifyThread having run first.
     */
    public BluetoothGattCharacteristic mNotifyCharacteristic;
    private String bleDevName;
    private String bLEDevAddress;
    /**
     * Extras of the launching intent; getIntentData() reads the device name and address from it.
     */
    private Bundle data;
    /**
     * Used for two waits: the connect wait created in onResume() and the download wait created in
     * down_enable(); the field points at whichever was created last, and that is the one later
     * dismissed.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Flattened list from getCharacteristic(), filled on NotifyThread's background thread.
     */
    public ArrayList<BluetoothGattCharacteristic> characteristics;
    /**
     * The receiver branches on this: in online mode each notification is one record, in any other
     * mode the raw bytes are appended to receive for catHandler to decode.
     */
    private String mode="online";//online:bluetooth to show,download:download data,open:open exist data
    private LayoutInflater mInflater;
    /**
     * The receiver re-scales and retitles the chart only for 0 to 2; on 3 it just adds the list
     * row.
     */
    public int tab=0;//which tab is shown: 0 to 2 a chart, 3 the list
    /**
     * When true, the next start press resets counter, clears the series and shows the data list
     * before it starts; the online and open menu items set it.
     */
    public Boolean file_open=false;//flag to open the file,default to false
    /**
     * Set when counter reaches 10000 so dialog() opens only once; both of its buttons clear it
     * again.
     */
    public Boolean data_full=false;//flag the data is full (10000 records),default to false
    /**
     * Read only when start is pressed: the poll timer's period is period*1000 ms, so 1 gives one
     * command per second and a new value takes effect on the next start.
     */
    public static int period=1;//sample interval in seconds,default to 1
    EditText et_writeContent;

    /**
     * save some data to sharedPreferences
     */
    private SharedPreferences sp;
    /**
     * Editor that init() uses to write all missing default limits and flags in a single commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Runs the setup in a fixed order: window feature, content view, views, intent data,
     * preferences and service binding, chart, then the two list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView; setFeatureInt
        // afterwards installs the title layout into it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        setContentView(R.layout.ble_communication);  
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
        mInflater = LayoutInflater.from(DeviceControlActivity.this);
        TextView right_text=(TextView) findViewById(R.id.head_center_text);
        tvTable=(TextView) findViewById(R.id.tvtable);
        sTitle=(LinearLayout) findViewById(R.id.stitle);
        tvGm=(TextView) findViewById(R.id.tvGm);
        group = (RadioGroup) findViewById(R.id.main_tab);
        tvTable.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE); 
        right_text.setText("ACME");// title text
        // Reads the device address that onResume() later passes to connect().
        getIntentData();
        // init() binds the service and starts CatConResult; init_chart() then creates the five
        // series that the start button, timers, receiver and handler all use, so both run before
        // any of those callbacks can fire.
        init();
        init_chart();

        // The data list is kept out of layout until flip(), addTitle(), readExcel() or the start
        // button puts it there; the transcript mode keeps it scrolled to the newest row as records
        // arrive.
        listview=new ListView(this);
        listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        dataList=new ArrayList<HashMap<String, String>>();
        // Each row is a map whose six keys match the six text views of data_item; the receiver,
        // catHandler and readExcel() all build their maps with these same keys.
        dataAdapter = new SimpleAdapter(this, dataList, R.layout.data_item,
                new String[] {"NUM","TEM","HUM","OU","DEW","BOOL"},
                new int[] {R.id.tv_num,R.id.tv_tem,R.id.tv_hum,R.id.tv_ou,R.id.tv_dew,R.id.tv_bool });
        listview.setAdapter(dataAdapter);

        // File list, shown only when search() places it into layout.
        listview1=new ListView(this);
        listview1.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        fileList=new ArrayList<HashMap<String, String>>();
        fileAdapter = new SimpleAdapter(this, fileList, R.layout.file_item,
                new String[] {"FILE"},
                new int[] {R.id.tv_files });
        listview1.setAdapter(fileAdapter);
        // A tap opens a file: its name is joined to the data_logger directory path and handed to
        // readExcel(), which replaces all current data.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long arg3)
            {
                HashMap<String, String> item= (HashMap<String, String>) listview1.getItemAtPosition(position);
                String filespath="mnt/sdcard/data_logger/"+item.get("FILE");
                readExcel(filespath);
            }
        });
        // A long press opens the delete popup; SimpleAdapter reports an item's id as its position,
        // so the id passed on is the row index that delExcel() uses as an index into the
        // directory's name list.
        listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, final long id) {
                showDialog(view, id);
                // Returning true consumes the long press, so the tap handler above does not also
                // open the file.
                return true;
            }

        });


    }

    /**
     * Shows a 200-px-wide popup holding a delete entry, offset 400 px right and 220 px up from the
     * pressed row; giving it a background drawable and making it outside-touchable lets a tap
     * elsewhere dismiss it.
     */
    private void showDialog(View parent, final long id) {
        final View layout = mInflater.inflate(R.layout.longpress_menu, null);
        final PopupWindow window = new PopupWindow(layout,200, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.showAsDropDown(parent, 400, -220);
        ((TextView) layout.findViewById(R.id.tvdel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search() runs after the delete so the file list positions line up with the
                // directory again before the next long press.
                delExcel((int) id);
                search();
                window.dismiss();
            }
        });
    }

    RadioGroup group;// main segmented button
    RadioButton table1;// segmented button to show Temperature
    RadioButton table2;// segmented button to show Humidity
    RadioButton table3;// segmented button to show Thermocouple
    RadioButton table4;// segmented button to show list
    private TextView tvTable;// table title
    TextView tvGm;// title center text
    LinearLayout sTitle;// header of the data list
    /**
     * list showing data
     */
    ListView listview;
    ArrayList<HashMap<String, String>> dataList;
    SimpleAdapter dataAdapter;
    /**
     * list showing file
     */
    ListView listview1;
    ArrayList<HashMap<String, String>> fileList;
    SimpleAdapter fileAdapter;

    private XYSeriesRenderer temRenderer,boolRenderer,dewRenderer;//renderers of the TEM, WBGT and TDEW curves
    private XYSeriesRenderer humRenderer;// renderer of HUM curve
    private XYSeriesRenderer ouRenderer;//renderer of OU curve
    /**
     * The five series always grow together with the same counter x value, so index i in any of
     * them is record i+1; creatExcel() relies on that when it reads getY(i) from each.
     */
    private XYSeries seriestem;//series of temperature data
    private XYSeries serieshum;//series of humidity data
    private XYSeries seriesbool;//series of wbgt data
    private XYSeries seriesdew;//series of tdew data
    private XYSeries seriesou;//series of thermocouple data

    /**
     * Number of records held and x of the newest one; start (after a file), down_enable() and
     * dialog() reset it to 0, and readExcel() sets it to the row count.
     */
    private long counter; //counter for x axis
    /**
     * Holds only the series of the current chart tab; flip() clears and refills it.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();//data
    /**
     * Created with 2 scales; flip() swaps its series renderers in step with mDataset because
     * achartengine pairs series and renderers by index.
     */
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);//chart renderer
    RelativeLayout layout;// container to show chart
    /**
     * Start of an online session as yyyy-MM-dd_HH-mm-ss, set by the receiver on the first record;
     * it becomes the first half of the saved file name.
     */
    String firstDate;// record start date
    /**
     * Stop time as HH-mm-ss, set by the stop press or by dialog()'s save button; creatExcel()
     * refuses to save outside download mode while this or firstDate is null.
     */
    String lastDate;// record end date
    MyPopupWindow menuWindow;// main menu popup

    /**
     * Runs on the main thread. Message 1 comes from task2 once a download has gone idle and
     * decodes the whole buffer; message 0 comes from CatConResult and falls through to the default
     * handling.
     */
    private Handler catHandler = new Handler(){// handler final show data to screen
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // The start button is re-enabled when a download finishes.
                start.setEnabled(true);
                // Only whole 10-byte records are decoded: re_num 25 gives loop 2, and the 5
                // trailing bytes are ignored.
                int loop=re_num/10;
                for (int i = 0; i <loop ; i++) {
                    // Each field is signed big-endian: bytes 0xFF 0x38 give (short)0xFF38 = -200,
                    // so O becomes -20.0 after the 0.1 scaling below.
                    short OU = (short) (((receive[i*10+0] & 0xFF) << 8 | receive[i*10 +0+1] & 0xFF));//thermocouple
                    short TEM = (short) (((receive[i*10 +2] & 0xFF) << 8 | receive[i*10 +2+1] & 0xFF));//temperature
                    short HUM =(short) (((receive[i*10 +4] & 0xFF) << 8 | receive[i*10 +4+1] & 0xFF));//humidity
                    short DEW = (short) (((receive[i*10 +6] & 0xFF) << 8 | receive[i*10 +6+1] & 0xFF));//dewpoint
                    short BOOL =(short) (((receive[i*10 +8] & 0xFF) << 8 | receive[i*10 +8+1] & 0xFF));//wb gauge
                    double O =OU*0.1;//raw values are in tenths
                    double T =TEM*0.1;
                    double H =HUM*0.1;
                    double D =DEW*0.1;
                    double B =BOOL*0.1;
                    // down_enable() zeroed counter before the download started, so the decoded
                    // records get x values 1, 2, 3 and so on.
                    counter++;
                    seriestem.add(counter,T);
                    serieshum.add(counter,H);
                    seriesou.add(counter,O);
                    seriesdew.add(counter,D);
                    seriesbool.add(counter,B);
                    // The ".#" pattern has no required integer digit, so 0.5 prints as ".5" while
                    // 23.4 prints as "23.4"; online rows use NumberFormat instead, which prints
                    // "0.5".
                    DecimalFormat decimalFormat=new DecimalFormat(".#");//format the float to string
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("NUM", ""+counter);
                    map.put("TEM", decimalFormat.format(T));
                    map.put("HUM",  decimalFormat.format(H));
                    map.put("OU",  decimalFormat.format(O));
                    map.put("DEW",  decimalFormat.format(D));
                    map.put("BOOL",  decimalFormat.format(B));
                    dataList.add(map);
                }
                // Repaint and adapter notify run once after the loop instead of per record; the
                // axis range is not re-scaled here.
                mChartView.repaint();
                dataAdapter.notifyDataSetChanged();//real time notify data list
                // Closes the download dialog that down_enable() opened.
                progressDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };

    TextView down;
    TimerTask task1,task2;
    Timer timer1,timer2;
    Button start;
    /**
     * Delivers the service instance once bindService() completes; until then mBluetoothLEService
     * stays null.
     */
    ServiceConnection conn=new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLEService=null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothLEService=((BluetoothLEService.LocalBinder)service).getService();
            // The activity ends if the service cannot set up its Bluetooth state, since every
            // later step needs it.
            if (!mBluetoothLEService.initBluetoothParam()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            if (mBluetoothLEService==null) {
                finish();
            }
        }
    };

    /**
     * Count of bytes stored in receive; the copy loop in the receiver stops at the buffer length,
     * so at most 10000 bytes, or 1000 records, are kept per download.
     */
    int re_num;
    byte receive[]=new byte[10000];
    /**
     * Set by the receiver for each download packet and cleared by task2; a tick that finds it
     * still false counts as idle.
     */
    Boolean re_flag=false;
    Boolean down_enable=false;
    /**
     * Handles various events fired by the Service.ACTION_GATT_CONNECTED: connected to a GATT
     * server.ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.ACTION_DATA_AVAILABLE: received data
     * from the device.  This can be a result of read or notification operations.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; only connect and data-available broadcasts do any
            // work.
            final String action = intent.getAction();
            System.out.println("action = "+ action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // A new connection asks the system to rebuild the options menu.
                invalidateOptionsMenu();
                System.out.println("action = "+ action);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Bundle b = intent.getExtras();
                byte[] notifyValue = b.getByteArray("com.example.bluetooth.le.EXTRA_DATA");
                // Online records need 10 bytes, so shorter payloads are dropped there; in download
                // and open mode any non-null payload is kept and appended.
                if (notifyValue == null || (mode.equals("online") && notifyValue.length < 10)) {
                    return;
                }
                if (mode.equals("online")){
                    short OU = (short) (((notifyValue[0] & 0xFF) << 8 | notifyValue[1] & 0xFF));//thermocouple
                    short TEM = (short) (((notifyValue[2] & 0xFF) << 8 | notifyValue[3] & 0xFF));//temperature
                    short HUM =(short) (((notifyValue[4] & 0xFF) << 8 | notifyValue[5] & 0xFF));//humidity
                    short DEW = (short) (((notifyValue[6] & 0xFF) << 8 | notifyValue[7] & 0xFF));//dewpoint
                    short BOOL =(short) (((notifyValue[8] & 0xFF) << 8 | notifyValue[9] & 0xFF));//wb gauge
                    double O =OU*0.1;//raw values are in tenths
                    double T =TEM*0.1;
                    double H =HUM*0.1;
                    double D =DEW*0.1;
                    double B =BOOL*0.1;
                    // At 10000 records the new values are discarded instead of stored, and
                    // dialog() is offered once; later records are dropped silently until one of
                    // its buttons clears the data.
                    if (counter==10000){
                        if (!data_full){//in case exceeded will not call dialog multiple times
                            data_full=true;
                            dialog();
                        }

                    }else{
                        // The session start is stamped on the first stored record, not on the
                        // start press, so a session in which nothing arrives leaves firstDate
                        // unchanged.
                        if (counter==0){//mention when the data collection started
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss");
                            Date curDate = new Date(System.currentTimeMillis());//get current time
                            firstDate = formatter.format(curDate);
                        }
                        counter++;
                        seriestem.add(counter,T);
                        serieshum.add(counter,H);
                        seriesou.add(counter,O);
                        seriesdew.add(counter,D);
                        seriesbool.add(counter,B);
                        // Each alarm is switched on by the string "true", and init() ensures all
                        // keys exist. Limits are parsed with Integer.valueOf, so they must be
                        // whole-number strings. Example: TemMin -10, TemMax 50 and T = 51.2 gives
                        // 51.2 > 50, a 300 ms vibration and a toast. Each enabled channel is
                        // checked on its own, so one record can raise several alerts.
                        if (sp.getString("TemBtn", null).equals("true")){
                            if ((Integer.valueOf(sp.getString("TemMin", null))>T)
                                    ||(T>Integer.valueOf(sp.getString("TemMax", null)))){
                                VibratorUtil.Vibrate(DeviceControlActivity.this, 300);
                                Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Temperatureoutofrange), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (sp.getString("HumBtn", null).equals("true")){
                            if ((Integer.valueOf(sp.getString("HumMin", null))>H)
                                    ||(H>Integer.valueOf(sp.getString("HumMax", null)))){
                                VibratorUtil.Vibrate(DeviceControlActivity.this, 300);
                                Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Humidityoutofrange), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (sp.getString("ThemBtn", null).equals("true")){
                            if ((Integer.valueOf(sp.getString("ThemMin", null))>O)
                                    ||(O>Integer.valueOf(sp.getString("ThemMax", null)))){
                                VibratorUtil.Vibrate(DeviceControlActivity.this, 300);
                                Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Thermocoupleoutofrange), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (sp.getString("DpBtn", null).equals("true")){
                            if ((Integer.valueOf(sp.getString("DpMin", null))>D)
                                    ||(D>Integer.valueOf(sp.getString("DpMax", null)))){
                                VibratorUtil.Vibrate(DeviceControlActivity.this, 300);
                                Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Dewpointoutofmeasuringrange), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (sp.getString("WbBtn", null).equals("true")){
                            if ((Integer.valueOf(sp.getString("WbMin", null))>B)
                                    ||(B>Integer.valueOf(sp.getString("WbMax", null)))){
                                VibratorUtil.Vibrate(DeviceControlActivity.this, 300);
                                Toast.makeText(DeviceControlActivity.this, "湿球超出测量范围", Toast.LENGTH_SHORT).show();
                            }
                        }
/**************************************************************************************************************************/
                        NumberFormat numberFormat =NumberFormat.getNumberInstance();
                        // Values show at most one fraction digit with the default locale's marks;
                        // trailing zeros are dropped, so 23.0 shows as "23".
                        numberFormat.setMaximumFractionDigits(1);
                        /*0:Temperature;1:Humidity;2:Thermocouple*/
                        if (tab==0){
                            // The axis span assumes dewpoint is the lowest and temperature the
                            // highest of the three plotted curves, padded by 2 on each end. When
                            // tab is 3 (the list) the chart is not touched.
                            mRenderer.setYAxisMin(seriesdew.getMinY() - 2);
                            mRenderer.setYAxisMax(seriestem.getMaxY() + 2);
                            // The x axis spans 1 to counter so the whole session stays in view; on
                            // the first record both ends are 1.
                            mRenderer.setXAxisMin(1);
                            mRenderer.setXAxisMax(counter);
                            mRenderer.setChartTitle("TEMP:"+numberFormat.format(T)+"℃"+" WBGT:"+numberFormat.format(B)+" TDEW:"+numberFormat.format(D)+"℃");
                            mChartView.repaint();
                        }else if (tab==1){
                            mRenderer.setYAxisMin(serieshum.getMinY() - 2);
                            mRenderer.setYAxisMax(serieshum.getMaxY() + 2);
                            mRenderer.setXAxisMin(1);
                            mRenderer.setXAxisMax(counter);
                            mRenderer.setChartTitle("HUMI:"+numberFormat.format(H)+"%");
                            mChartView.repaint();
                        }else if (tab==2){
                            mRenderer.setYAxisMin(seriesou.getMinY() - 2);
                            mRenderer.setYAxisMax(seriesou.getMaxY() + 2);
                            mRenderer.setXAxisMin(1);
                            mRenderer.setXAxisMax(counter);
                            mRenderer.setChartTitle("TC:"+numberFormat.format(O)+"℃");
                            mChartView.repaint();
                        }
/**************************************************************************************************************************/
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("NUM", ""+counter);
                        map.put("TEM", numberFormat.format(T));
                        map.put("HUM",  numberFormat.format(H));
                        map.put("OU",  numberFormat.format(O));
                        map.put("DEW",  numberFormat.format(D));
                        map.put("BOOL",  numberFormat.format(B));
                        dataList.add(map);
                        // The list is notified per record so it follows the live stream.
                        dataAdapter.notifyDataSetChanged();//notify data list
                    }
                }else{
                    // Download bytes are appended raw, without regard to packet boundaries;
                    // catHandler later slices the buffer every 10 bytes, so a record split across
                    // two notifications still decodes once both parts have arrived.
                    for (int i = 0; i <notifyValue.length && re_num < receive.length ; i++) {
                        receive[re_num]=notifyValue[i];
                        re_num++;
                    }
                    // Marks activity, so task2 spends its next tick clearing this flag instead of
                    // counting toward the end of the download.
                    re_flag=true;
                }
            }
        }
    };
    /**
     * Shared by two state machines: the start button treats true as not polling, and task2 treats
     * true as no idle tick seen yet; task2 leaves it true when it finishes.
     */
    Boolean begin = true;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {// main menu items
        @Override
        public void onClick(View v) {
            // The menu closes first, whichever item was chosen.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.download:
                    // Download mode clears the data, shows the list and sends the dump request
                    // through down_enable().
                    mode="download";
                    sTitle.setVisibility(View.VISIBLE);
                    down_enable();
                    break;
                case R.id.on_line:
                    // Back to online: hidtvTable() clears the data and shows the start button, and
                    // file_open makes the next start press reset counter as well.
                    mode="online";
                    sTitle.setVisibility(View.VISIBLE);
                    hidtvTable();
                    file_open=true;
                    start.setText(getResources().getString(R.string.startc));
                    break;
                case R.id.open:
                    mode="open";
                    file_open=true;
                    // Both session times are cleared, so pressing save while a file is open shows
                    // creatExcel()'s already-saved toast instead of writing under the previous
                    // session's name.
                    firstDate=null;
                    lastDate=null;
                    search();
                    hidGroup();
                    break;
                case R.id.save:
                    // Saves whatever the series hold now; creatExcel() decides the file name from
                    // mode.
                    creatExcel();
                    break;
                case R.id.setting:
                    // Opens the settings screen; this activity's onResume() then returns early
                    // when it comes back.
                    startActivity(new Intent(DeviceControlActivity.this, SettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back is intercepted: confirming stops polling and unregisters the receiver before finish(),
     * and declining leaves everything running; returning true keeps the default back handling from
     * also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(DeviceControlActivity.this)
                    .setTitle(getResources().getString(R.string.exit))
                    .setMessage(getResources().getString(R.string.Determineexit))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {// 点击确定按钮
                        public void onClick(DialogInterface dialog, int which) {
                            if (task1!=null) {
                                task1.cancel();
                                task1=null;
                            }
                            if (timer1!=null) {
                                timer1.cancel();
                                timer1=null;
                            }
                            unregisterReceiver(mGattUpdateReceiver);
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.no), null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Formats bytes as two-digit upper-case hex separated by spaces: {0x0A, (byte)0xFF} gives "0A
     * FF", and an empty array gives "".
     */
    public static String byte2HexStryes(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255 first, so (byte)0xFF prints as
            // ff instead of ffffffff.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex + " ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Holds the same four action strings the receiver compares against; an action left out here
     * would never reach it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * clear all the data and show the data list
     */
    private void addTitle(){
        dataList.clear();
        seriestem.clear();
        serieshum.clear();
        seriesou.clear();
        seriesdew.clear();
        seriesbool.clear();
        layout.removeAllViews();
        layout.addView(listview, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    private void init(){
        /*
        *sharedPreferences
        */
        sp = this.getSharedPreferences("MeterMate", MODE_PRIVATE);
        editor = sp.edit();

        /*default alarm limits*/
        if (sp.getString("TemMin", null)==null){
            editor.putString("TemMin","-10");
        }
        if (sp.getString("TemMax", null)==null){
            editor.putString("TemMax","50");
        }
        if (sp.getString("HumMin", null)==null){
            editor.putString("HumMin","0");
        }
        if (sp.getString("HumMax", null)==null){
            editor.putString("HumMax","100");
        }
        if (sp.getString("ThemMin", null)==null){
            editor.putString("ThemMin","-50");
        }
        if (sp.getString("ThemMax", null)==null){
            editor.putString("ThemMax","1200");
        }
        if (sp.getString("DpMin", null)==null){
            editor.putString("DpMin","-20");
        }
        if (sp.getString("DpMax", null)==null){
            editor.putString("DpMax","50");
        }
        if (sp.getString("WbMin", null)==null){
            editor.putString("WbMin","-20");
        }
        if (sp.getString("WbMax", null)==null){
            editor.putString("WbMax","50");
        }

        /*default overload warning to false*/
        if (sp.getString("TemBtn", null)==null){
            editor.putString("TemBtn","false");
        }
        if (sp.getString("HumBtn", null)==null){
            editor.putString("HumBtn","false");
        }
        if (sp.getString("ThemBtn", null)==null){
            editor.putString("ThemBtn","false");
        }
        if (sp.getString("DpBtn", null)==null){
            editor.putString("DpBtn","false");
        }
        if (sp.getString("WbBtn", null)==null){
            editor.putString("WbBtn","false");
        }
        // commit() writes synchronously, so the defaults are in place before the first
        // notification can be handled.
        editor.commit();

        mHandler = new Handler();
        down = (TextView) findViewById(R.id.down);// opens the main menu
        // A new popup is built on every press and kept in menuWindow, which itemsOnClick
        // dismisses.
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    menuWindow = new MyPopupWindow(DeviceControlActivity.this, itemsOnClick);
                    //显示窗口
                    menuWindow.showAtLocation((View) DeviceControlActivity.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER, 0, 0); //底部居中显示
                }catch (Exception e){
                }
            }
        });
        start = (Button) findViewById(R.id.start);//start/stop button
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a file was viewed or online was reselected, the first press resets counter
                // and the series and shows the data list, so the new session starts at record 1.
                if (file_open){
                    file_open=false;
                    counter=0;
                    seriestem.clear();
                    serieshum.clear();
                    seriesou.clear();
                    seriesdew.clear();
                    seriesbool.clear();
                    layout.removeAllViews();
                    layout.addView(listview, new LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                }
                // Start and stop only act in online mode; download and open hide the button.
                if (mode.equals("online")){
                    // begin true means idle: this press starts polling and disables the menu, and
                    // the next press stops polling and re-enables it.
                    if (begin) {
                        try {
                            // While polling, zoom and pan are off so the auto-scaling in the
                            // receiver keeps control of the axes; stopping turns them back on.
                            mRenderer.setClickEnabled(true);
                            mRenderer.setZoomEnabled(false);
                            mRenderer.setPanEnabled(false);
                            begin = false;
                            start.setText(getResources().getString(R.string.stop));
                            down.setEnabled(false);
                            // A fresh Timer is made on each start because a cancelled Timer can't
                            // take new tasks. The task runs on the timer's thread and writes the
                            // two-byte poll command, first after 10 ms and then every period
                            // seconds; each reply comes back as a notification handled by the
                            // receiver.
                            timer1 = new Timer();
                            task1 = new TimerTask() {
                                @Override
                                public void run() {
                                    byte[] writeNotify = {0x31,0x30};//10
                                    mNotifyCharacteristic.setValue(writeNotify);
                                    mBluetoothLEService.writeCharacteristic(mNotifyCharacteristic);
                                }
                            };
                            timer1.schedule(task1, 10, period * 1000);
                        } catch (Exception e) {
                        }
                    } else {
                        mRenderer.setClickEnabled(false);
                        mRenderer.setZoomEnabled(true);
                        mRenderer.setPanEnabled(true);
                        // The stop time is kept as HH-mm-ss and later forms the second half of the
                        // saved file name.
                        SimpleDateFormat formatter = new SimpleDateFormat ("HH-mm-ss");
                        Date curDate = new Date(System.currentTimeMillis());//get current time
                        lastDate = formatter.format(curDate);
                        begin = true;
                        start.setText(getResources().getString(R.string.startc));
                        down.setEnabled(true);
                        // Cancelling both task and timer stops the polling thread; the fields are
                        // nulled so onDestroy() and the back dialog skip them.
                        if (task1!=null) {
                            task1.cancel();
                            task1=null;
                        }
                        if (timer1!=null) {
                            timer1.cancel();
                            timer1=null;
                        }
                    }
                }
            }
        });

        /*radio button 图表转换*/
        table1 = (RadioButton) findViewById(R.id.radio_button0);
        table2 = (RadioButton) findViewById(R.id.radio_button1);
        table3 = (RadioButton) findViewById(R.id.radio_button2);
        table4 = (RadioButton) findViewById(R.id.radio_button3);
        // Each chart tab sets its title before flip(); during online polling the receiver replaces
        // it with live values on the next record.
        table1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab=0;
                mRenderer.setChartTitle(getResources().getString(R.string.TempCure));
                flip();
            }
        });
        table2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setChartTitle(getResources().getString(R.string.HumiCure));
                tab=1;
                flip();
            }
        });
        table3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setChartTitle(getResources().getString(R.string.TypeKCure));
                tab=2;
                flip();
            }
        });
        table4.setOnClickListener(new OnClickListener() {// show list
            @Override
            public void onClick(View v) {
                tab=3;
                flip();
            }
        });

        // Binding is asynchronous; the service can be used only after conn.onServiceConnected has
        // run, which is why onResume() waits 2 s before connecting.
        Intent conselect = new Intent(DeviceControlActivity.this, BluetoothLEService.class);
        bindService(conselect, conn, BIND_AUTO_CREATE);
        // CatConResult loops until connect becomes true, then posts message 0 to catHandler and
        // ends.
        CatConResult catConThread = new CatConResult();
        catConThread.start();// thread to verify ble connection


    }

    /**
     * initializing chart
     */
    private void init_chart(){
        // Sets the chart's static look; the axis ranges are left for the receiver and flip() to
        // set once data exists.
        mRenderer.setXTitle(getResources().getString(R.string.num));
        mRenderer.setYTitle(getResources().getString(R.string.Temp));
        mRenderer.setChartTitle(getResources().getString(R.string.TempCure));
        mRenderer.setMargins(new int[]{30, 40, 20, 30});// margins: top right bottom left 上右下左
        mRenderer.setAxisTitleTextSize(20);// set axis title size
        mRenderer.setLabelsColor(Color.rgb(210, 105, 30));
        mRenderer.setXLabelsColor(Color.BLACK);
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setChartTitleTextSize(30);// set chart title text size
        mRenderer.setLabelsTextSize(18);// set axis label size
        mRenderer.setYLabels(10);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setClickEnabled(false);
        mRenderer.setZoomEnabled(true);
        mRenderer.setPanEnabled(true);
        /**
         * set background
         */
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.argb(20, 255, 255, 255));
        mRenderer.setMarginsColor(Color.argb(20, 255, 181, 197));
        mRenderer.setShowLegend(true);//显示legend
        mRenderer.setLegendHeight(50);//set legend height
        mRenderer.setLegendTextSize(20);//set legend text size
        mRenderer.setSelectableBuffer(10);//在点击的时候否显示tip，当手指点击的时候离数据点有多大的区域算是有效的。
        /**
        * 增加线条和点样式
        * */
        seriestem = new XYSeries(getResources().getString(R.string.Temp), 0);
        serieshum = new XYSeries(getResources().getString(R.string.Humi), 0);
        seriesbool = new XYSeries(getResources().getString(R.string.WB), 0);
        seriesdew = new XYSeries(getResources().getString(R.string.DP), 0);
        seriesou = new XYSeries(getResources().getString(R.string.TypeK), 0);
        // The dataset starts with tab 0's three curves in the order temperature, wet bulb,
        // dewpoint, matching the renderer order added below and the order flip() restores.
        mDataset.addSeries(seriestem);
        mDataset.addSeries(seriesbool);
        mDataset.addSeries(seriesdew);
        temRenderer=new XYSeriesRenderer();
        temRenderer.setPointStyle(PointStyle.POINT);//设置点样式
        temRenderer.setColor(Color.RED);//设置点的颜色
        temRenderer.setLineWidth(3);
        boolRenderer=new XYSeriesRenderer();
        boolRenderer.setPointStyle(PointStyle.POINT);//设置点样式
        boolRenderer.setColor(Color.BLUE);//设置点的颜色
        boolRenderer.setLineWidth(3);
        dewRenderer=new XYSeriesRenderer();
        dewRenderer.setPointStyle(PointStyle.POINT);//设置点样式
        dewRenderer.setColor(Color.DKGRAY);//设置点的颜色
        dewRenderer.setLineWidth(3);
        humRenderer=new XYSeriesRenderer();
        humRenderer.setPointStyle(PointStyle.POINT);//设置点样式
        humRenderer.setColor(Color.RED);//设置点的颜色
        humRenderer.setLineWidth(3);
        ouRenderer=new XYSeriesRenderer();
        ouRenderer.setPointStyle(PointStyle.POINT);//设置点样式
        ouRenderer.setColor(Color.RED);//设置点的颜色
        ouRenderer.setLineWidth(3);
        mRenderer.addSeriesRenderer(temRenderer);
        mRenderer.addSeriesRenderer(boolRenderer);
        mRenderer.addSeriesRenderer(dewRenderer);
/*组织添加图表*/
        layout = (RelativeLayout) findViewById(R.id.chart);
        // The line chart is created once over the shared dataset and renderer and placed into
        // layout.
        mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        mChartView.repaint();
    }

    /**
     * request download of the stored data from the device
     */
    private void down_enable(){
        // Clears the data and shows the list with the list tab checked; the start button is hidden
        // for the whole download.
        addTitle();
        tvTable.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
        table4.setChecked(true);
        start.setVisibility(View.GONE);
        tvGm.setVisibility(View.VISIBLE);
        // Asks the device for its stored data with a single two-byte command; the replies arrive
        // as notifications that the receiver appends to receive.
        byte[] writeNotify = {0x31,0x31};//11
        mNotifyCharacteristic.setValue(writeNotify);
        mBluetoothLEService.writeCharacteristic(mNotifyCharacteristic);
        timer2=new Timer();
        // Runs each second and ends the download after idle ticks. A tick with re_flag set only
        // clears it. On an idle tick, begin true is set to false, and begin false posts message 1
        // and stops the timer. Trace with begin true: at 0.1 s nothing has arrived, so begin
        // becomes false; at 1.1 s data came, so re_flag is cleared; at 2.1 s nothing new arrived,
        // so the buffer is decoded.
        task2= new TimerTask() {
            @Override
            public void run() {
                if (re_flag){
                    re_flag=false;
                }else{
                    if (begin){
                        begin=false;
                    }else {
                        begin=true;
                        Message msg = new Message();  //启用接收任务
                        msg.what = 1;
                        catHandler.sendMessage(msg);
                        if (task2!=null) {
                            task2.cancel();
                            task2=null;
                        }
                        if (timer2!=null) {
                            timer2.cancel();
                            timer2.purge();
                            timer2=null;
                        }
                    }
                }
            }
        };
        // Counter and buffer length are reset before the request's replies can be decoded.
        counter = 0;//reset counter
        re_num = 0;//reset received byte count
        seriestem.clear();
        serieshum.clear();
        seriesou.clear();
        seriesdew.clear();
        seriesbool.clear();
        mChartView.repaint();
        dataAdapter.notifyDataSetChanged();//real time notify data list
        // Non-cancelable dialog shown for the transfer; catHandler dismisses it after decoding.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.down));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // First check after 100 ms, then every second, until the task cancels itself.
        timer2.schedule(task2, 100, 1*1000);

    }

    /**
     * switch between different chart and list
     */
    private void flip(){
        // Each chart tab rebuilds the dataset and its renderers together so their indices stay
        // paired; the axes are set only when counter is above 0. The list tab leaves the dataset
        // as it was and only swaps the view.
        if (tab==0){
            sTitle.setVisibility(View.GONE);
            mRenderer.setYTitle(getResources().getString(R.string.Temp));
            mDataset.clear();
            mDataset.addSeries(seriestem);
            mDataset.addSeries(seriesbool);
            mDataset.addSeries(seriesdew);
            mRenderer.removeAllRenderers();
            mRenderer.addSeriesRenderer(temRenderer);
            mRenderer.addSeriesRenderer(boolRenderer);
            mRenderer.addSeriesRenderer(dewRenderer);
            if (counter>0){
                // Temperature tab span runs from dewpoint minimum to temperature maximum, each
                // padded by 2, the same rule the receiver uses.
                mRenderer.setYAxisMin(seriesdew.getMinY() - 2);
                mRenderer.setYAxisMax(seriestem.getMaxY() + 2);
                mRenderer.setXAxisMin(1);
                mRenderer.setXAxisMax(counter);
            }
            mChartView.repaint();
            layout.removeAllViews();
            layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
        }else if (tab==1){
            sTitle.setVisibility(View.GONE);
            mRenderer.setYTitle(getResources().getString(R.string.Humi));
            mDataset.clear();
            mDataset.addSeries(serieshum);
            mRenderer.removeAllRenderers();
            mRenderer.addSeriesRenderer(humRenderer);
            if (counter>0){
                mRenderer.setYAxisMin(serieshum.getMinY() - 2);
                mRenderer.setYAxisMax(serieshum.getMaxY() + 2);
                mRenderer.setXAxisMin(1);
                mRenderer.setXAxisMax(counter);
            }
            mChartView.repaint();
            layout.removeAllViews();
            layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
        }else if (tab==2){
            sTitle.setVisibility(View.GONE);
            mRenderer.setYTitle(getResources().getString(R.string.TypeK));
            mDataset.clear();
            mDataset.addSeries(seriesou);
            mRenderer.removeAllRenderers();
            mRenderer.addSeriesRenderer(ouRenderer);
            if (counter>0){
                mRenderer.setYAxisMin(seriesou.getMinY() - 2);
                mRenderer.setYAxisMax(seriesou.getMaxY() + 2);
                mRenderer.setXAxisMin(1);
                mRenderer.setXAxisMax(counter);
            }
            mChartView.repaint();
            layout.removeAllViews();
            layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
        }else if (tab==3){
            sTitle.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout.addView(listview, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }
    }

    /**
     * onResume() also runs when returning from settings or the background; this flag makes
     * registration and connection happen only the first time.
     */
    private Boolean activity_once=false;
    @Override
    protected void onResume() {
        super.onResume();
        if (activity_once) {
            return;
        }
        activity_once = true;
        // The receiver is registered before the connect attempt so no early broadcast is missed.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Non-cancelable connect dialog; it is closed here on failure or by NotifyThread on
        // success.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.conn));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The 2 s delay gives bindService() time to deliver the service. If it has not bound by
        // then, no connection is attempted and the dialog closes.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mBluetoothLEService!=null) {
                    // A connect request is made only if the service has bound within the 2 s;
                    // connect keeps its prior value otherwise.
                    connect = mBluetoothLEService.connect(bLEDevAddress);
                    if (connect) {// connect when the target device is in BLE in area
                        new NotifyThread().execute();
                    }
                }
                if (!connect) {
                    progressDialog.dismiss();
                }
            }
        }, 2000);// to connect
    }

    /**
     * Sleeps 2 s on a background thread before reading the service list, then picks the notify
     * characteristic. onPostExecute runs on the main thread and closes the connect dialog if
     * connect is still true.
     */
    class NotifyThread extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            try {
/*更新GATT服务*/
                Thread.sleep(2000);
                characteristics = getCharacteristic();
                System.out.print(characteristics);
                setNotifyReceive(characteristics);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (connect){
                Log.e("successful", "connectting success");
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Loops without sleeping until the main thread sets connect; the field is volatile so this
     * thread sees the write. Message 0 is the only thing it sends.
     */
    class CatConResult extends Thread{//verify whether connected to target device
        private boolean isRun = true;
        @Override
        public void run() {
            super.run();
            while (isRun) {
                if (connect) {
                    catHandler.sendEmptyMessage(0);
                    isRun=false;
                }
            }
        }
    }
    /**
     * read the specified file
     *
     * @param path
     */
    private void readExcel(String path){

        // Replaces all current data with the file's rows and shows the list; counter ends equal to
        // the row count, so a later save writes exactly these rows.
        File path1 = new File(path);
        sTitle.setVisibility(View.VISIBLE);
        dataList.clear();
        seriestem.clear();
        serieshum.clear();
        seriesou.clear();
        seriesdew.clear();
        seriesbool.clear();
        layout.removeAllViews();
        layout.addView(listview, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        try {
            Workbook rwb = Workbook.getWorkbook(path1);
            Sheet rs = rwb.getSheet(0);
            int rows = rs.getRows(); //得到sheet的行数
            // Each row must hold six cells in the order number, temperature, humidity,
            // thermocouple, dewpoint, wet bulb, the layout creatExcel() writes; the x values are 1
            // to rows, whatever column 0 holds.
            for (int i = 0; i < rows; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                final String [] cells=new String[7];
                for (int j = 0; j < 6; j++) {
                    Cell c = rs.getCell(j, i);
                    String str = c.getContents();
                    cells[j]=str;
                }
                map.put("NUM", cells[0]);
                map.put("TEM", cells[1]);
                map.put("HUM",  cells[2]);
                map.put("OU",  cells[3]);
                map.put("DEW",  cells[4]);
                map.put("BOOL",  cells[5]);
                dataList.add(map);
                // The adapter is notified per row while reading.
                dataAdapter.notifyDataSetChanged();//real time notify data list
                // Double.valueOf needs plain numeric text; a non-numeric cell throws
                // NumberFormatException, which propagates because only BiffException and
                // IOException are caught.
                double T =Double.valueOf(cells[1]);//temperature
                double H =Double.valueOf(cells[2]);//humidity
                double O =Double.valueOf(cells[3]);//thermocouple
                double D =Double.valueOf(cells[4]);//dewpoint
                double B =Double.valueOf(cells[5]);//wet bulb
                counter=i+1;
                seriestem.add(counter,T);
                serieshum.add(counter,H);
                seriesou.add(counter,O);
                seriesdew.add(counter,D);
                seriesbool.add(counter,B);
            }
            rwb.close();
            // The title is blanked because it may still show the last live values.
            mRenderer.setChartTitle("");
            mChartView.repaint();
            tvTable.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            table4.setChecked(true);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.filealreadyopen), Toast.LENGTH_SHORT).show();

        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the five series to an .xls file in data_logger: a timestamped name in download mode,
     * otherwise firstDate~lastDate.
     */
    private void creatExcel() {
        try {
            // Reading index 0 is the emptiness test: an empty series throws, and the method stops
            // with a toast.
            seriestem.getY(0);
        }catch (Exception ex){
            Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Savethedatacannotbeempty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Outside download mode both session times are needed; open mode clears them, so saving
        // while viewing a file only shows the saved message.
        if ((firstDate==null)||(lastDate==null)){
            if (!mode.equals("download")){
                Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Thedatahasbeensaved), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        File dir = null;
        try {
            // The directory is created on first save; mkdirs() also creates any missing parents.
            dir = new File("mnt/sdcard/data_logger");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename=null;
            //create .xls
            if (mode.equals("download")){
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss");
                Date curDate = new Date(System.currentTimeMillis());//get current time
                String str = formatter.format(curDate);
                filename = "mnt/sdcard/data_logger/"+str+"-"+getResources().getString(R.string.storagedata)+".xls";
            }else {
                // The name joins the yyyy-MM-dd_HH-mm-ss start stamp and the HH-mm-ss stop time
                // with '~'; shared storage refuses ':' in a name.
                filename = "mnt/sdcard/data_logger/"+firstDate+"~"+lastDate+".xls";
            }
            // jxl writes a binary .xls: one sheet, counter rows, column 0 holding the record
            // number i+1 and columns 1 to 5 holding temperature, humidity, thermocouple, dewpoint
            // and wet bulb, the order readExcel() expects.
            WritableWorkbook wwb = Workbook.createWorkbook(new File(filename));
            WritableSheet ws = wwb.createSheet("Data", 0);
            // counter must not exceed the series size, since every getY(i) below reads that index.
            for (int i = 0; i < counter; i++) {
                Number number = new Number(0, i, i+1);
                Number number1 = new Number(1, i, seriestem.getY(i));
                Number number2 = new Number(2, i, serieshum.getY(i));
                Number number3 = new Number(3, i, seriesou.getY(i));
                Number number4 = new Number(4, i, seriesdew.getY(i));
                Number number5 = new Number(5, i, seriesbool.getY(i));
                ws.addCell(number);
                ws.addCell(number1);
                ws.addCell(number2);
                ws.addCell(number3);
                ws.addCell(number4);
                ws.addCell(number5);
            }
            // The workbook is built in memory and written to disk only by write(); close() then
            // releases the file.
            wwb.write();
            wwb.close();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Datahasbeensaved), Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(DeviceControlActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        } catch (RowsExceededException e) {
            e.printStackTrace();
            Toast.makeText(DeviceControlActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        } catch (WriteException e) {
            e.printStackTrace();
            Toast.makeText(DeviceControlActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * delete the specified file
     *
     * @param i index of the file in the data directory
     */
    private void delExcel(int i){
        File dir1 = new File("mnt/sdcard/data_logger");
        File filename = null;
        boolean result = true;
        String filelist[] = dir1.list();
        String files = filelist[i];
        filename = new File(dir1,files);
        // delete() returns false instead of throwing when the file can't be removed, which selects
        // the failure toast.
        result = filename.delete();
        if(result){
            Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Deletesuccess), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(DeviceControlActivity.this, getResources().getString(R.string.Deletefailed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * to get ble information from prev page
     */
    private void getIntentData(){
        // Expects the launching intent to carry both the device name and the address under these
        // keys.
        data=getIntent().getExtras();
        bleDevName = data.getString("BLEDevName");
        bLEDevAddress = data.getString("BLEDevAddress");
    }

    /**
     * Walks the characteristics in getCharacteristic() order. mNotifyCharacteristic ends up as the
     * last one that notifies, and both the start button and down_enable() write their commands
     * to it. A previously chosen characteristic has notifications turned off before it is
     * replaced.
     */
    public void setNotifyReceive(ArrayList<BluetoothGattCharacteristic> gattchara){
        if (gattchara != null && gattchara.size() > 0) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattchara) {
                final int charaProp = gattCharacteristic.getProperties();
                // A characteristic that is both readable and notifying first turns off the
                // previous choice, then has a read queued, and is then selected by the notify
                // branch below.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    if (mNotifyCharacteristic != null && (charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        mBluetoothLEService.setCharacteristicNotification(mNotifyCharacteristic, false);
                        mNotifyCharacteristic = null;
                    }
                    mBluetoothLEService.readCharacteristic(gattCharacteristic);
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    mNotifyCharacteristic = gattCharacteristic;
                    mBluetoothLEService.setCharacteristicNotification(gattCharacteristic, true);
                }
            }
        }
    }

    /**
     * Flattens every service's characteristics into one list in service order; an empty service
     * list gives an empty result.
     */
    public ArrayList<BluetoothGattCharacteristic> getCharacteristic() {
        ArrayList<BluetoothGattCharacteristic> characteristicsList = new ArrayList<BluetoothGattCharacteristic>();
        List<BluetoothGattService> gattServices = mBluetoothLEService.getServices();
        for (int i = 0; i < gattServices.size(); i++) {
            List<BluetoothGattCharacteristic> chara = gattServices.get(i).getCharacteristics();
            for (BluetoothGattCharacteristic c : chara) {
                characteristicsList.add(c);
            }
        }
        return characteristicsList;
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: polling, the GATT link, then the binding.
        super.onDestroy();
        // Polling stops first, as its task writes through the service nulled below.
        if (task1!=null) {
            task1.cancel();
            task1=null;
        }
        if (timer1!=null) {
            timer1.cancel();
            timer1=null;
        }
        // Disconnect before close so the link is ended before the service releases it;
        // mBluetoothLEService has to be bound at this point.
        mBluetoothLEService.disconnect();
        mBluetoothLEService.close();
        unbindService(conn);
        mBluetoothLEService = null;
    }


    /**
     * ask whether to save the accumulated data, then clear it
     */
    protected void dialog() {
        new AlertDialog.Builder(DeviceControlActivity.this)
                .setTitle(getResources().getString(R.string.datapresentation))
                .setMessage(getResources().getString(R.string.accumulated))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {// 点击确定按钮
                    public void onClick(DialogInterface dialog, int which) {
                        // The capture is still running: its stop time is now, as creatExcel() names the file by it.
                        lastDate = new SimpleDateFormat("HH-mm-ss").format(new Date(System.currentTimeMillis()));
                        // Saved while counter is still 10000, so all full rows are written before
                        // the reset.
                        creatExcel();
                        dataList.clear();
                        counter = 0;
                        seriestem.clear();
                        serieshum.clear();
                        seriesou.clear();
                        seriesdew.clear();
                        seriesbool.clear();
                        dataAdapter.notifyDataSetChanged();//real time notify data list
                        mChartView.repaint();
                        data_full=false;
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dataList.clear();
                counter = 0;
                seriestem.clear();
                serieshum.clear();
                seriesou.clear();
                seriesdew.clear();
                seriesbool.clear();
                dataAdapter.notifyDataSetChanged();//real time notify data list
                mChartView.repaint();
                data_full=false;
            }
        }).show();
    }

    /**
     * show the file table title instead of the chart buttons
     */
    private void hidGroup() {
        tvTable.setVisibility(View.VISIBLE);
        group.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
        tvGm.setVisibility(View.VISIBLE);
    }

    /**
     * back to online mode: clear the data and show the chart buttons
     */
    private void hidtvTable() {
        addTitle();
        tvTable.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);
        tvGm.setVisibility(View.GONE);
        table4.setChecked(true);
    }

    /**
     * Lists every entry of the data directory by name; a missing directory makes listFiles()
     * return null, which leaves the list empty.
     */
    private void search() {
        sTitle.setVisibility(View.GONE);
        fileList.clear();
        layout.removeAllViews();
        layout.addView(listview1, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        File dir1 = new File("mnt/sdcard/data_logger");
        File[] files = dir1.listFiles();
        if (files != null) {// 判断目录下是否有文件
            for (File file : files) {// 遍历目录下所有的文件
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("FILE", file.getName());
                fileList.add(map);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

}
