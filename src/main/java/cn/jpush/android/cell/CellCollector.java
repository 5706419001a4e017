/*
 * Gathers the device's cell tower data from TelephonyManager and turns it into JSON for upload.
 * The constructor checks a permission, then registers SignalListener so the latest ASU signal
 * value is cached in signalStrength. collectCellInfo is the main entry point. It resets the
 * operator fields, reads GSM or CDMA identifiers (CDMA directly or by reflection), and builds one
 * JSON object per serving or neighbouring cell. For CDMA it instead returns a single object from
 * collectCdmaRecord. All of this state lives in instance fields shared across calls, so
 * getNeighboringCids only gives useful output after collectCellInfo has set gsmCid.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellCollector {
    /**
     * Table of 26 strings filled by the static block; entries serve as the permission checked, the
     * system service name, reflective method names, JSON keys and log text.
     */
    private static final String[] strings;
    /**
     * Latest ASU value pushed by SignalListener; getNeighboringCids reports it as the serving
     * cell's strength.
     */
    private int signalStrength = 0;
    private int cellId = 0;
    private int gsmCid = 0;
    private boolean cdma = false;
    private boolean gsm = false;
    private int lac = 0;
    /**
     * Degrees when taken from a CdmaCellLocation (divided by 14400), but the raw integer when read
     * by reflection in collectCellInfo.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int mcc = 0;
    private int mnc = 0;
    private int systemId = 0;
    private int systemCode = 0;
    private String networkType = "";
    private String extraInfo = "";
    private String operatorName = "";
    /**
     * Each successful CDMA read appends one CellInfo here, so a CDMA collectCellInfo call that
     * then calls collectCdmaRecord adds two entries.
     */
    private ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
    private Context context = null;
    private TelephonyManager telephony;
    private PhoneStateListener listener;
    /**
     * Text form of the most recent CDMA CellInfo, set by collectCdmaRecord and by the typed CDMA
     * branch of collectCellInfo.
     */
    private String lastRecord;

    /**
     * Without the permission in strings[0], telephony and listener stay null. Later reads of
     * telephony then throw; the try blocks around those reads catch this, so collectCellInfo
     * returns null, for example.
     */
    public CellCollector(final Context context) {
        this.context = context;
        if (!DeviceUtils.hasPermission(context, strings[0])) {
            return;
        }
        try {
            listener = new SignalListener();
            telephony = (TelephonyManager) context.getSystemService(strings[1]);
            // Subscribing to both cell location and signal strength is what keeps signalStrength
            // current; onCellLocationChanged does nothing.
            telephony.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
            return;
        } catch (Exception e) {
            Logger.logFailure();
            return;
        }
    }

    /**
     * Returns the digits after the first three characters, or -1 on failure. For "46001" it parses
     * "01" and returns 1. Strings longer than 6 give -1. Strings of length 3 or less, or null,
     * make substring or parseInt throw, and the catch leaves -1.
     */
    private static int parseOperatorCode(final String str) {
        int i = -1;
        try {
            int i2;
            if (str.length() <= 6) {
                i2 = Integer.parseInt(str.substring(3, str.length()));
            } else {
                i2 = -1;
            }
            i = i2;
        } catch (Exception e) {
            Logger.logException();
        }
        return i;
    }

    /**
     * Builds a CellInfo from a CdmaCellLocation and returns its toString text, or null when
     * permission is missing, the phone is not CDMA, the location is another type, or any step
     * throws. The permission check is skipped when context is null.
     */
    private String collectCdmaRecord() {
        if (context != null && !DeviceUtils.hasPermission(context, strings[0])) {
            return null;
        }
        CellLocation cellLocation;
        String str = "";
        try {
            cellLocation = telephony.getCellLocation();
            str = telephony.getNetworkOperator();
            // mcc and mnc are refreshed only for a 5-character operator string; other lengths
            // leave the earlier values in place.
            if (str.length() == 5) {
                mcc = Integer.parseInt(str.substring(0, 3));
                mnc = parseOperatorCode(str);
            }
            if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                // base station coordinates are given in quarter seconds
                latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
                longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
                // For CDMA, the part of the operator string after the first three characters is
                // stored as systemCode. It becomes the CellInfo's mnc, while the network id is
                // stored as its lac.
                systemCode = parseOperatorCode(str);
                cellId = cdmaCellLocation.getBaseStationId();
                this.systemId = cdmaCellLocation.getNetworkId();
                new StringBuilder().append(systemCode);
                Logger.verbose();
                new StringBuilder().append(cellId);
                Logger.verbose();
                new StringBuilder().append(this.systemId);
                Logger.verbose();
                CellInfo cellInfo = new CellInfo();
                cellInfo.setCid(cellId);
                cellInfo.setLac(this.systemId);
                cellInfo.setMnc(systemCode);
                // This parses the operator string again rather than using the mcc field. An
                // operator string shorter than 3 characters makes substring throw, so the method
                // returns null.
                cellInfo.setMcc(Integer.parseInt(str.substring(0, 3)));
                cellInfo.setNetworkType(strings[13]);
                cells.add(cellInfo);
                new StringBuilder().append(cellInfo.getCid());
                Logger.debug();
                lastRecord = cellInfo.toString();
                return lastRecord;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public final int getCellId() {
        return cellId;
    }

    /**
     * Same read and field updates as collectCdmaRecord, but it returns the record as a one-element
     * JSONArray through CellInfo.toJsonArray and leaves lastRecord untouched. It returns null in
     * the same cases, or when toJsonArray fails.
     */
    public final JSONArray toCellJson() {
        if (context != null && !DeviceUtils.hasPermission(context, strings[0])) {
            return null;
        }
        CellLocation cellLocation;

        String str = "";
        try {
            cellLocation = telephony.getCellLocation();
            str = telephony.getNetworkOperator();
            if (str.length() == 5) {
                mcc = Integer.parseInt(str.substring(0, 3));
                mnc = parseOperatorCode(str);
            }
            if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation && cellLocation != null) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
                longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
                systemCode = parseOperatorCode(str);
                cellId = cdmaCellLocation.getBaseStationId();
                this.systemId = cdmaCellLocation.getNetworkId();
                new StringBuilder().append(systemCode);
                Logger.verbose();
                new StringBuilder().append(cellId);
                Logger.verbose();
                new StringBuilder().append(this.systemId);
                Logger.verbose();
                CellInfo cellInfo = new CellInfo();
                cellInfo.setCid(cellId);
                cellInfo.setLac(this.systemId);
                cellInfo.setMnc(systemCode);
                cellInfo.setMcc(Integer.parseInt(str.substring(0, 3)));
                cellInfo.setNetworkType(strings[13]);
                cells.add(cellInfo);
                return cellInfo.toJsonArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns a JSONArray describing the current cell and up to two neighbours, a single-object
     * array for CDMA, or null when no cell location can be read. The first getCellLocation call
     * acts as a gate: a null result or an exception returns null before any field is reset.
     */
    public final JSONArray collectCellInfo() {
        CellLocation loc = null;

        try {
            loc = telephony.getCellLocation();
        } catch (Exception e) {
            Logger.logException();
            loc = null;
        }
        if (loc == null) {
            Logger.warn(strings[10], strings[4]);
            return null;
        }
        // Resets the per-call flags and GSM/operator fields so values from an earlier call do not
        // leak. cellId, systemCode, systemId, latitude and longitude are not reset here.
        gsm = false;
        cdma = false;
        gsmCid = 0;
        lac = 0;
        mcc = 0;
        mnc = 0;
        networkType = "";
        extraInfo = "";
        operatorName = "";
        // A null context bypasses the permission check. When the permission is missing, only the
        // log runs and the JSON below is built from the just-reset fields.
        if (context == null || DeviceUtils.hasPermission(context, strings[0])) {
            try {
                loc = telephony.getCellLocation();
            } catch (Exception e) {
                Logger.logException();
                loc = null;
            }
            if (loc == null) {
                Logger.info();
            } else {
                // These three strings are copied into every JSON object built below.
                operatorName = telephony.getNetworkOperatorName();
                networkType = DeviceUtils.getNetworkTypeName(telephony.getNetworkType());
                extraInfo = DeviceUtils.getNetworkExtraInfo(context);
                new StringBuilder(strings[9]).append(networkType).append(strings[7]).append(operatorName).append(strings[24]).append(extraInfo);
                Logger.info();
                int phoneType = TelephonyManager.PHONE_TYPE_NONE;
                try {
                    phoneType = telephony.getPhoneType();
                    // gsm, gsmCid and lac are set only for a GsmCellLocation. If this stays false
                    // and gsmCid stays 0, the neighbour list is empty and the fallback entry uses
                    // cid 0.
                    if (loc instanceof GsmCellLocation) {
                        gsm = true;
                        GsmCellLocation gsm_cell_loc = (GsmCellLocation) loc;
                        gsmCid = gsm_cell_loc.getCid();
                        lac = gsm_cell_loc.getLac();
                    }
                } catch (Exception java_ex) {
                    java_ex.printStackTrace();
                }
                String networkOperator = null;
                try {
                    networkOperator = telephony.getNetworkOperator();
                    // Any operator string longer than 3 updates mcc and mnc here, unlike the
                    // 5-character rule in collectCdmaRecord.
                    if (networkOperator.length() > 3) {
                        mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        mnc = parseOperatorCode(networkOperator);
                    }
                    if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                        if (!(loc instanceof CdmaCellLocation)) {
                            // read the CDMA values through reflection when the location is not a CdmaCellLocation
                            Class cl = loc.getClass();
                            Class[] pa = new Class[]{};
                            // Getter names come from the string table; a missing method or a
                            // non-Integer result throws, which the outer catch logs, leaving cdma
                            // false.
                            Method method = cl.getMethod(strings[16], pa);
                            Method method2 = cl.getMethod(strings[23], pa);
                            Method method3 = cl.getMethod(strings[22], pa);
                            Object[] pw = new Object[]{};
                            cellId = (Integer) method.invoke(loc, pw);
                            systemCode = (Integer) method2.invoke(loc, pw);
                            systemId = (Integer) method3.invoke(loc, pw);
                            Method method4 = cl.getMethod(strings[3], pa);
                            Method method5 = cl.getMethod(strings[11], pa);
                            // These values are stored as returned, without the 14400 division used
                            // in the typed branch.
                            latitude = ((Integer) method4.invoke(loc, pw)).intValue();
                            longitude = ((Integer) method5.invoke(loc, pw)).intValue();
                        } else {
                            CdmaCellLocation cdmaPos = (CdmaCellLocation) loc;
                            latitude = cdmaPos.getBaseStationLatitude() / 14400.0d;
                            longitude = cdmaPos.getBaseStationLongitude() / 14400.0d;
                            systemCode = parseOperatorCode(networkOperator);
                            cellId = cdmaPos.getBaseStationId();
                            systemId = cdmaPos.getNetworkId();
                            new StringBuilder(strings[17]).append(systemCode).append(strings[2]).append(cellId).append(strings[21]).append(systemId);
                            Logger.verbose();
                            CellInfo myCellInfo = new CellInfo();
                            myCellInfo.setCid(cellId);
                            myCellInfo.setLac(systemId);
                            myCellInfo.setMnc(systemCode);
                            // Here mcc is set only when the operator string has at least 3
                            // characters, so a short string leaves the CellInfo mcc at 0 instead
                            // of throwing.
                            if (!(networkOperator == null) && networkOperator.length() >= 3) {
                                myCellInfo.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                            }
                            myCellInfo.setNetworkType(strings[13]);
                            cells.add(myCellInfo);
                            new StringBuilder(strings[5]).append(myCellInfo.getCid());
                            Logger.debug();
                            lastRecord = myCellInfo.toString();
                        }
                        // Setting cdma, even on the reflective path, makes the method return
                        // collectCdmaRecord's output below instead of the per-cell array.
                        cdma = true;
                    }
                } catch (Exception cdmaEx) {
                    Logger.logException();
                }
            }
        } else {
            Logger.warn();
        }
        JSONArray wifiArray = new JSONArray();
        int[] nbcids = getNeighboringCids();
        // Both an empty array (gsmCid 0) and a one-element array (no neighbours) are replaced by a
        // single pair of gsmCid and -60. Because -60 is outside 0..31, that entry's rssi becomes
        // 0.
        if (nbcids.length < 2) {
            nbcids = new int[]{this.gsmCid, -60};
        }
        // the array holds pairs of cell id and signal strength
        for (int i = 0; i < nbcids.length && i <= 4; i += 2) {
            // Arrays reaching here have even length, because getNeighboringCids fills pairs from
            // index 2 and the fallback is a pair. So i + 1 stays in range, and i <= 4 caps the
            // output at three cells.
            int intRssi = nbcids[i + 1];
            // convert ASU to dBm
            int rssi = (intRssi >= 0 && intRssi <= 31) ? (intRssi * 2 - 113) : 0;
            try {
                JSONObject jobj = new JSONObject();
                jobj.put(strings[25], nbcids[i]);
                // lac belongs to the serving cell, yet every entry, neighbours included, gets it
                // together with the same mcc, mnc and operator strings.
                jobj.put(strings[12], (long) lac);
                jobj.put(strings[8], mcc);
                jobj.put(strings[15], mnc);
                jobj.put(strings[6], rssi);
                jobj.put(strings[14], 0);
                jobj.put(strings[20], networkType);
                jobj.put(strings[19], extraInfo);
                jobj.put(strings[18], operatorName);
                wifiArray.put(jobj);
            } catch (Exception ex) {
                ex.getMessage();
                Logger.error();
            }
        }
        if (cdma) {
            try {
                // collectCdmaRecord reads the location again. For a non-CdmaCellLocation it
                // returns null, so the JSONObject constructor throws NullPointerException;
                // unparseable text throws JSONException. Either way the per-cell array is returned
                // instead.
                JSONObject obj = new JSONObject(collectCdmaRecord());
                return new JSONArray().put(obj);
            } catch (JSONException ex) {

            } catch (NullPointerException ex) {

            }
        }
        return wifiArray;
    }

    /**
     * Returns flat pairs of cell id and signal value, with the serving cell first. It can also
     * return an empty array when gsmCid is 0, or just {gsmCid} when the neighbour list is null or
     * empty.
     */
    public final int[] getNeighboringCids() {
        if (this.gsmCid == 0) {
            return new int[0];
        }
        List<NeighboringCellInfo> neighboringCellInfos = telephony.getNeighboringCellInfo();
        if (neighboringCellInfos == null || neighboringCellInfos.size() == 0) {
            return new int[]{this.gsmCid};
        }
        int cidIndex = 2;
        // Room for the serving pair plus one pair per neighbour. Skipped neighbours leave unused
        // slots, which the copy at the end trims.
        int[] cids = new int[((neighboringCellInfos.size() * 2) + 2)];
        cids[0] = this.gsmCid;
        cids[1] = this.signalStrength;
        for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfos) {
            int cid = neighboringCellInfo.getCid();
            // Neighbours with cid 0 or below, or equal to 65535, are dropped. Example: two
            // neighbours with cids 1200 and 65535 allocate 6 slots and return {gsmCid,
            // signalStrength, 1200, rssi}.
            if (cid > 0 && cid != 65535) {
                int cidIndex2 = cidIndex + 1;
                cids[cidIndex] = cid;
                cidIndex = cidIndex2 + 1;
                cids[cidIndex2] = neighboringCellInfo.getRssi();
            }
        }
        // cidIndex is now the count of filled slots, always even and at least 2.
        int[] result = new int[cidIndex];
        System.arraycopy(cids, 0, result, 0, cidIndex);
        return result;
    }

    public final boolean isCdma() {
        return this.cdma;
    }

    public final boolean isGsm() {
        return this.gsm;
    }

    /**
     * Every branch yields the same float constant; the GSM branch also calls getNeighboringCids
     * and discards its result, which still queries telephony.
     */
    public final float getSignalStrength() {
        float result = 1.0653532E9f;
        if (cdma) {
            result = 1.0653532E9f;
        } else if (gsm) {
            getNeighboringCids();
            result = 1.0653532E9f;
        }

        return result;
    }

    /**
     * Inner class so the callback can write the outer signalStrength field; it is registered once
     * in the constructor.
     */
    final class SignalListener extends PhoneStateListener {
        @Override
        public final void onCellLocationChanged(CellLocation cellLocation) {
        }

        @Override
        public final void onSignalStrengthChanged(int asu) {
            signalStrength = asu;
        }
    }

    // XOR each character with a repeating five-value key and store the results in order
    static {
        // Fills the 26 slots in order; slot records where the next decoded string goes and step
        // selects the transition, starting at -1.
        String[] decodedStrings = new String[26];
        String source = "";
        int step = -1;
        int slot = 0;
        // Labelled so the final case can leave both nested loops once all slots are filled.
        decode:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int index = 0;
            // Starts the XOR pass at once for inputs of length 0 or 1; longer inputs first fall
            // through to the length check, which sets xorPending at the loop's end.
            boolean xorPending = length <= 1;
            while (true) {
                if (xorPending) {
                    int position = index;
                    while (true) {
                        char ch = chars[index];
                        int key;
                        // The key depends on the character's position modulo 5, so it repeats
                        // every five characters.
                        switch (position % 5) {
                        case 0:
                            key = 55;
                            break;
                        case 1:
                            key = 9;
                            break;
                        case 2:
                            key = 110;
                            break;
                        case 3:
                            key = 44;
                            break;
                        default:
                            key = 77;
                            break;
                        }
                        chars[index] = (char) (ch ^ key);
                        position++;
                        // For a non-empty input the inner loop handles one character and breaks;
                        // index then moves to position, so each outer pass advances one character.
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = position;
                    xorPending = false;
                    continue;
                }
                // Once index reaches the end, the transformed characters form the finished string.
                if (length <= index) {
                    String value = new String(chars).intern();
                    // The first pass uses the default branch and fills slot 0. Each numbered case
                    // then fills the current slot and moves step and slot forward by one. Case 24
                    // fills slot 25 and publishes the array.
                    switch (step) {
                    case 0:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 1;
                        slot = 2;
                        break;
                    case 1:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 2;
                        slot = 3;
                        break;
                    case 2:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 3;
                        slot = 4;
                        break;
                    case 3:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 4;
                        slot = 5;
                        break;
                    case 4:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 5;
                        slot = 6;
                        break;
                    case 5:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 6;
                        slot = 7;
                        break;
                    case 6:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 7;
                        slot = 8;
                        break;
                    case 7:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 8;
                        slot = 9;
                        break;
                    case 8:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 9;
                        slot = 10;
                        break;
                    case 9:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 10;
                        slot = 11;
                        break;
                    case 10:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 11;
                        slot = 12;
                        break;
                    case 11:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 12;
                        slot = 13;
                        break;
                    case 12:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 13;
                        slot = 14;
                        break;
                    case 13:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 14;
                        slot = 15;
                        break;
                    case 14:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 15;
                        slot = 16;
                        break;
                    case 15:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 16;
                        slot = 17;
                        break;
                    case 16:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 17;
                        slot = 18;
                        break;
                    case 17:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 18;
                        slot = 19;
                        break;
                    case 18:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 19;
                        slot = 20;
                        break;
                    case 19:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 20;
                        slot = 21;
                        break;
                    case 20:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 21;
                        slot = 22;
                        break;
                    case 21:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 22;
                        slot = 23;
                        break;
                    case 22:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 23;
                        slot = 24;
                        break;
                    case 23:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 24;
                        slot = 25;
                        break;
                    case 24:
                        decodedStrings[slot] = value;
                        // strings is assigned only here, after all 26 slots are set, so it never
                        // holds a partly filled array.
                        strings = decodedStrings;
                        break decode;
                    default:
                        decodedStrings[slot] = value;
                        source = "";
                        step = 0;
                        slot = 1;
                        break;
                    }
                    break;
                }
                xorPending = true;
            }
        }
    }
}
