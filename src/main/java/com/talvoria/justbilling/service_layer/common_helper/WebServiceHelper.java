/*
 * Sends text request bodies to web services over HttpURLConnection, parses the JSON replies and
 * maps reply arrays onto typed objects by reflection. Each POST carries a "justbilling" header
 * that getHeader builds from stored application preferences. When a reply carries a non-empty
 * token, the POST methods decrypt it, store it as the DYNAMIC_TOKEN preference and send the same
 * request again, so the new header picks it up. The generic postData overloads call the basic
 * postData with isReturnJson true, walk the returned JsonReader, and pass each array element to
 * setFields, which uses parseDate for Date fields. Exceptions are logged and not rethrown, so
 * callers get null or whatever was built before the failure.
 */
package com.talvoria.justbilling.service_layer.common_helper;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn2;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Has only static members and no fields that change; shared state lives in the preferences table
 * and the application context.
 */
public class WebServiceHelper {
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ISSUCCESS = "IsSuccess";
    private static final String MESSAGE = "Message";
    private static final String RETURN_TYPE = "ReturnType";
    private static final String RETURN_VALUE = "ReturnValue";
    private static final String TABLE_SYS_APPLICATION_PREFERENCES = "SYS_ApplicationPreferences";
    private static final String UPPER_CASE_TOKEN = "Token";
    private static final String LOWER_CASE_TOKEN = "token";
    private static final String PREFERENCE_GROUP = "PreferenceGroup";
    private static final String PARAMETER_CODE = "ParameterCode";
    private static final String PARAMETER_VALUE = "ParameterValue";
    private static final String DYNAMIC_TOKEN = "DYNAMIC_TOKEN";
    /**
     * Evaluates to the selection clause ParameterCode = 'DYNAMIC_TOKEN'. It is used both to read
     * the stored token in getHeader and in the query after a token is stored.
     */
    private static final String PARAMETER_CODE_DYNAMIC_TOKEN = PARAMETER_CODE + " = '" + DYNAMIC_TOKEN + "'";


    /**
     * Returns null when offline, when postValue is null or empty, on any non-200 code, on an empty
     * body or empty JSON object, or when an exception happens before the reply is assigned. With
     * isReturnJson true, ReturnValue is not read here and the caller reads it from the JsonReader.
     */
    public static PostMethodReturn postData(Context context, URL url, String postValue,boolean isReturnJson) {

        HttpURLConnection connection = null;
        PostMethodReturn postMethodReturn = null;
        try {

            StringBuilder result = new StringBuilder();
            if (NetworkHelper.isConnectedToInternet(context)) {
                //Create connection
                connection = (HttpURLConnection) url.openConnection();
                // The request is not yet sent at this point, so returning here puts nothing on the
                // wire; the finally block still disconnects.
                if (ValidationHelper.isNullOrEmpty(postValue)) {
                    return postMethodReturn;
                }

                // Only the length is used, as the fixed Content-Length for streaming mode.
                byte[] postData = postValue.getBytes();

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(postData.length);

                // When isStaticTokenService is true for the URL string, getHeader puts the static
                // token in the first header part instead of the stored dynamic one.
                connection.addRequestProperty("justbilling", getHeader(context,ValidationHelper.isStaticTokenService(url.toString())));
                connection.setRequestProperty(CONTENT_TYPE, "text/plain");

                //Send request
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postValue);
                writer.flush();
                writer.close();
                os.close();

                //Get Response
                // Get the response code
                int responseCode = connection.getResponseCode();


                // Only a 200 response is read. Any other code leaves result empty, so the method
                // falls through and returns null without reading the error stream.
                if (responseCode == 200) {

                    // get text from webservices
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) result.append(line);
                    reader.close();
                }
                if (result.length() > 0) {
                    String resultString=result.toString();
                    JSONObject jsonObject = new JSONObject(resultString);
                    if (jsonObject.length() > 0) {
                        // The reader gets its own copy of the whole body, so callers can stream
                        // the full object from its start regardless of the JSONObject parse above.
                        InputStream  inputStream = new ByteArrayInputStream(resultString.getBytes(StandardCharsets.UTF_8));
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        JsonReader jsonReader = new JsonReader(inputStreamReader);

                        PostMethodReturn reply = new PostMethodReturn();

                        // getBoolean and getString throw when IsSuccess or ReturnType is missing,
                        // before the reply is handed out, which makes the whole call return null.
                        reply.setIsSuccess(jsonObject.getBoolean(ISSUCCESS));

                        // "msg" takes precedence over "Message" when both are present; if neither
                        // is present, the message stays unset.
                        if(jsonObject.has("msg"))
                        {
                            reply.setMessage(jsonObject.getString("msg"));
                        }
                        else if(jsonObject.has(MESSAGE))
                        {
                            reply.setMessage(jsonObject.getString(MESSAGE));
                        }
                        reply.setReturnType(jsonObject.getString(RETURN_TYPE));
                        // getString throws when ReturnValue is missing, so plain-value callers
                        // need that key present.
                        if(!isReturnJson) reply.setReturnValue(jsonObject.getString(RETURN_VALUE));
                        reply.setJsonReader(jsonReader);
                        postMethodReturn = reply;

                        // The lower-case key is checked first. If it is present but empty, the
                        // reply is returned at once and the upper-case "Token" key is never looked
                        // at.
                        if(jsonObject.has(LOWER_CASE_TOKEN)) {
                            if(ValidationHelper.isNullOrEmpty(jsonObject.getString(LOWER_CASE_TOKEN)) ) return postMethodReturn;
                            else{
                                //insert token and retry
                                Map<String, String> values = new HashMap<>();
                                values.put(PARAMETER_CODE, DYNAMIC_TOKEN);
                                values.put(PREFERENCE_GROUP,
                                        Enumerators.PreferenceGroup.COMPANY.getValue());
                                values.put(PARAMETER_VALUE,
                                        EncryptionHelper.doDecryptForServiceCall(jsonObject.getString(LOWER_CASE_TOKEN),BL_APP_Management.getStaticToken(context,null)));
                                // Storing must come before the retry, because the retried call's
                                // getHeader reads the DYNAMIC_TOKEN preference written here.
                                DBOperations.storeData(context,TABLE_SYS_APPLICATION_PREFERENCES,values,null);
                                DBOperations.getData(context,TABLE_SYS_APPLICATION_PREFERENCES,null,PARAMETER_CODE_DYNAMIC_TOKEN,null,null,SYS_ApplicationPreference.class,null);
                                // The retried call's result replaces this reply, and this reply's
                                // JsonReader is dropped.
                                return postData(context, url, postValue,isReturnJson);
                            }
                        }
                        else if(jsonObject.has(UPPER_CASE_TOKEN) && !ValidationHelper.isNullOrEmpty(jsonObject.getString(UPPER_CASE_TOKEN)) )
                        {
                            //insert token and retry
                            Map<String, String> values = new HashMap<>();
                            values.put(PARAMETER_CODE, DYNAMIC_TOKEN);
                            values.put(PREFERENCE_GROUP,
                                    Enumerators.PreferenceGroup.COMPANY.getValue());
                            values.put(PARAMETER_VALUE,
                                    EncryptionHelper.doDecryptForServiceCall(jsonObject.getString(UPPER_CASE_TOKEN),BL_APP_Management.getStaticToken(context,null)));
                            DBOperations.storeData(context,TABLE_SYS_APPLICATION_PREFERENCES,values,null);
                            DBOperations.getData(context,TABLE_SYS_APPLICATION_PREFERENCES,null,PARAMETER_CODE_DYNAMIC_TOKEN,null,null,SYS_ApplicationPreference.class,null);
                            return postData(context, url, postValue,isReturnJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If the failure comes after the reply is assigned, for example while storing a token,
            // that reply is still returned rather than null.
            LogHelper.writeLog(e, null);
        } finally {
            // connection is still null when the device is offline, so nothing is opened or closed
            // in that case.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return postMethodReturn;
    }

    /**
     * Follows the same send, read and token-retry steps as postData, for replies that carry two
     * return types. Here "msg", ReturnType1 and ReturnType2 are all required, because getString
     * throws on a missing key and the call then returns null. Only the lower-case "token" key
     * triggers storing and a retry.
     */
    public static PostMethodReturn2 postDatawithMethod2(Context context, URL url, String postValue, boolean isReturnJson) {

        HttpURLConnection connection = null;
        PostMethodReturn2 postMethodReturn2 = null;
        try {

            StringBuilder result = new StringBuilder();
            if (NetworkHelper.isConnectedToInternet(context)) {
                //Create connection
                connection = (HttpURLConnection) url.openConnection();
                if (ValidationHelper.isNullOrEmpty(postValue)) {
                    return postMethodReturn2;
                }

                byte[] postData = postValue.getBytes();

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(postData.length);

                connection.addRequestProperty("justbilling", getHeader(context,ValidationHelper.isStaticTokenService(url.toString())));
                connection.setRequestProperty(CONTENT_TYPE, "text/plain");

                //Send request
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postValue);
                writer.flush();
                writer.close();
                os.close();

                //Get Response
                // Get the response code
                int responseCode = connection.getResponseCode();


                if (responseCode == 200) {

                    // get text from webservices
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) result.append(line);
                    reader.close();
                }
                if (result.length() > 0) {
                    String resultString=result.toString();
                    JSONObject jsonObject = new JSONObject(resultString);
                    if (jsonObject.length() > 0) {
                        InputStream  inputStream = new ByteArrayInputStream(resultString.getBytes(StandardCharsets.UTF_8));
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        JsonReader jsonReader = new JsonReader(inputStreamReader);

                        PostMethodReturn2 reply = new PostMethodReturn2();

                        reply.setIsSuccess(jsonObject.getBoolean(ISSUCCESS));
                        reply.setMessage(jsonObject.getString("msg"));
                        reply.setReturnType1(jsonObject.getString(RETURN_TYPE + "1"));
                        reply.setReturnType2(jsonObject.getString(RETURN_TYPE + "2"));
                        // Only ReturnValue1 is read as a string; any second value has to come from
                        // the JsonReader.
                        if(!isReturnJson) reply.setReturnValue1(jsonObject.getString(RETURN_VALUE + "1"));
                        reply.setJsonReader(jsonReader);
                        postMethodReturn2 = reply;

                        if(jsonObject.has(LOWER_CASE_TOKEN)) {
                            if(ValidationHelper.isNullOrEmpty(jsonObject.getString(LOWER_CASE_TOKEN)) ) return postMethodReturn2;
                            else{
                                //insert token and retry
                                Map<String, String> values = new HashMap<>();
                                values.put(PARAMETER_CODE, DYNAMIC_TOKEN);
                                values.put(PREFERENCE_GROUP,
                                        Enumerators.PreferenceGroup.COMPANY.getValue());
                                values.put(PARAMETER_VALUE,
                                        EncryptionHelper.doDecryptForServiceCall(jsonObject.getString(LOWER_CASE_TOKEN),BL_APP_Management.getStaticToken(context,null)));
                                DBOperations.storeData(context,TABLE_SYS_APPLICATION_PREFERENCES,values,null);
                                // Unlike postData, this branch stores the token and retries
                                // without re-querying the preference table.
                                return postDatawithMethod2(context, url, postValue,isReturnJson);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return postMethodReturn2;
    }


    /**
     * Writes dataUrlParameters as the request body without the justbilling header, then parses the
     * whole response as one JSONObject. It returns null when offline, when the body is empty, or
     * on any exception, which includes the IOException getInputStream throws for an error status.
     */
    public static JSONObject getData(Context context,URL url, String dataUrlParameters) {

        HttpURLConnection connection = null;
        JSONObject result = null;
        try {
            if(NetworkHelper.isConnectedToInternet(context)) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

                connection.setRequestProperty("Content-Language", "en-US");

                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);


                DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char, so URL-encoded text,
                // which is ASCII, goes out unchanged.
                wr.writeBytes(dataUrlParameters);
                wr.flush();
                wr.close();

                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                // An empty body leaves result null rather than producing an empty JSONObject.
                if (response.length() > 0) {
                    result = new JSONObject(response.toString());
                }
            }
        } catch (Exception e) {

            LogHelper.writeLog(e, null);

        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Builds one returnClassType object per element of the reply's ReturnValue array. It returns
     * null when offline or when postData yields no reply, and an empty list when ReturnValue is
     * absent or an empty array.
     */
    public static <T> ArrayList<T> postData(Context context,URL url, Class<T> returnClassType, String json) {
        ArrayList<T> data = null;
        try {
            if (NetworkHelper.isConnectedToInternet(context)) {
                PostMethodReturn postMethodReturn = WebServiceHelper.postData(context,url, json,true);
                if (postMethodReturn != null && postMethodReturn.getJsonReader() != null) {
                    data = new ArrayList<>();
                    JsonReader jsonReader = postMethodReturn.getJsonReader();
                    // Every top-level key must be one of the cases below, because the switch has
                    // no default. An unlisted key's value is left unread, the next nextName
                    // throws, and the catch returns the objects gathered so far.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.nextName()) {
                            case "ReturnValue":
                            {
                                if(jsonReader.hasNext()) {
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        // The runtime class of the object CacheHelper.getObject
                                        // returns decides which fields setFields can match.
                                        T returnObject = CacheHelper.getObject(returnClassType);
                                        Class<?> returnClass = returnObject.getClass();
                                        jsonReader.beginObject();
                                        // setFields reads every name and value of the element,
                                        // leaving the reader at its end so endObject matches.
                                        setFields(context,jsonReader, returnObject, returnClass);
                                        data.add(returnObject);
                                        jsonReader.endObject();
                                    }
                                    jsonReader.endArray();
                                }
                                break;
                            }
                            case "UTCDate":
                            {
                                // The device time is taken while the UTCDate value is read, so the
                                // stored server and device times form a pair from the same moment.
                                Date deviceDate = ValueFormatter.getCurrentUTCDateTime();
                                JustBillingApplication.getJbContext().setServerUTCTime(jsonReader.nextString());
                                JustBillingApplication.getJbContext().setDeviceUTCTime(ValueFormatter.formatDateTime(deviceDate));
                                break;
                            }
                            case "IsSuccess":
                            {
                                // IsSuccess was already read through the JSONObject in postData;
                                // here its value is only consumed to keep the reader in step.
                                jsonReader.nextBoolean();
                                break;
                            }
                            case "ReturnType":
                            case "Message":
                            case "msg":
                            case "Token":
                            case LOWER_CASE_TOKEN:
                            case "Schema":
                            {
                                jsonReader.nextString();
                                break;
                            }
                        }
                    }
                    jsonReader.endObject();
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return data;
    }

    /**
     * Same walk as the overload above, except that ReturnValue is an object and only its member
     * named arrayName is mapped. Example: for a ReturnValue of {"Items":[…],"Count":3} with
     * arrayName "Items", each Items element becomes an object and Count is skipped.
     */
    public static <T> ArrayList<T> postData(Context context,URL url, Class<T> returnClassType, String json, String arrayName) {
        ArrayList<T> data = null;
        try {
            if (NetworkHelper.isConnectedToInternet(context)) {
                PostMethodReturn postMethodReturn = WebServiceHelper.postData(context,url, json,true);
                if (postMethodReturn != null && postMethodReturn.getJsonReader() != null) {
                    data = new ArrayList<>();
                    JsonReader jsonReader = postMethodReturn.getJsonReader();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.nextName()) {
                            case "ReturnValue":
                            {
                                if(jsonReader.hasNext()) {
                                    jsonReader.beginObject();
                                    while (jsonReader.hasNext()) {
                                        if (jsonReader.nextName().equals(arrayName)) {
                                            jsonReader.beginArray();
                                            while (jsonReader.hasNext()) {
                                                T returnObject = CacheHelper.getObject(returnClassType);
                                                Class<?> returnClass = returnObject.getClass();
                                                jsonReader.beginObject();
                                                setFields(context,jsonReader, returnObject, returnClass);
                                                data.add(returnObject);
                                                jsonReader.endObject();
                                            }
                                            jsonReader.endArray();
                                        } else {
                                            // skipValue steps over a member of any shape, so other
                                            // members of ReturnValue may be objects, arrays or
                                            // scalars.
                                            jsonReader.skipValue();
                                        }
                                    }
                                    jsonReader.endObject();
                                }
                                break;
                            }
                            case "UTCDate":
                            {
                                Date deviceDate = ValueFormatter.getCurrentUTCDateTime();
                                JustBillingApplication.getJbContext().setServerUTCTime(jsonReader.nextString());
                                JustBillingApplication.getJbContext().setDeviceUTCTime(ValueFormatter.formatDateTime(deviceDate));
                                break;
                            }
                            case "IsSuccess":
                            {
                                jsonReader.nextBoolean();
                                break;
                            }
                            case "Schema":
                            case "Message":
                            case "msg":
                            case "ReturnType":
                            case "Token":
                            case LOWER_CASE_TOKEN:
                            {
                                jsonReader.nextString();
                                break;
                            }
                        }
                    }
                    jsonReader.endObject();
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return data;
    }

    /**
     * Reads the remaining name and value pairs of the current JSON object and sets the matching
     * field on returnObject. It converts text to the field's type, and JSON null becomes false,
     * zero or null. Values must be strings or numbers, because Gson's nextString returns both as
     * text and throws on any other token.
     */
    private static <T>  void setFields(Context context,JsonReader jsonReader, T returnObject,Class<?> returnClass)
    {
        try {
            Field[] fields = null;
            Field[] superFields = null;
            fields = CacheHelper.getDeclaredFields(returnClass);
            // Only the direct superclass is searched; fields declared higher up the hierarchy are
            // never matched.
            if (!returnClass.getSuperclass().equals(Object.class)) {
                superFields = CacheHelper.getDeclaredFields(returnClass.getSuperclass());
            }

            // maps JSON property names to field names where they differ
            InputStream is = context.getAssets().open("deserializablepropertyresource.json");
            int size = is.available();
            byte[] bytes = new byte[size];
            is.read(bytes);
            is.close();
            String json = new String(bytes, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            while (jsonReader.hasNext())
            {
                String item = jsonReader.nextName();
                // If the asset maps a JSON name A to the string B, the field named B is the one
                // looked up; names not in the asset are used as they come.
                if (jsonObject.has(item)) {
                    item = jsonObject.getString(item);
                }
                Field field = null;
                //first try to search in current class
                Objects.requireNonNull(fields);
                for (Field fieldItem : fields) {
                    if (fieldItem.getName().equals(item)) {
                        field = fieldItem;
                        break;
                    }
                }

                // A field declared in the class itself wins over a superclass field with the same
                // name.
                if (field == null) {
                    //if not found try to search in super class
                    if (superFields != null) {
                        for (Field fieldItem : superFields) {
                            if (fieldItem.getName().equals(item)) {
                                field = fieldItem;
                                break;
                            }
                        }
                    }
                }
                if (field != null) {
                    field.setAccessible(true);
                    // Only the text "Y", in any case and with surrounding spaces ignored, gives
                    // true. For example, " y " gives true, while "N", "true" or any other text
                    // gives false.
                    if (field.getType() == boolean.class) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            field.set(returnObject, jsonReader.nextString().trim().equalsIgnoreCase("Y"));
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, false);
                        }
                    } else if (field.getType() == int.class) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            Integer value = ValueFormatter.convertToInt(jsonReader.nextString());
                            field.set(returnObject, value);
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, 0);
                        }
                    } else if (field.getType() == long.class) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            Long value = ValueFormatter.convertToLong(jsonReader.nextString());
                            field.set(returnObject, value);
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, 0L);
                        }
                    } else if (field.getType() == double.class) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            Double value = ValueFormatter.convertToDouble(jsonReader.nextString());
                            field.set(returnObject, value);
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, 0d);
                        }
                    } else if (BigDecimal.class.equals(field.getType())) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            BigDecimal value = ValueFormatter.convertToBigDecimal(jsonReader.nextString());
                            field.set(returnObject, value);
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, null);
                        }
                    } else if (Date.class.equals(field.getType())) {
                        if (jsonReader.peek() != JsonToken.NULL) {
                            // Text that matches none of the accepted patterns sets the field to
                            // null.
                            Date value = parseDate(jsonReader.nextString());
                            field.set(returnObject, value);
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, null);
                        }
                    } else {
                        // Any other field type is given the raw string, so such fields must be
                        // able to hold a String; otherwise Field.set throws and the catch stops
                        // filling this element.
                        if (jsonReader.peek() != JsonToken.NULL) {
                            field.set(returnObject, jsonReader.nextString());
                        } else {
                            jsonReader.nextNull();
                            field.set(returnObject, null);
                        }
                    }
                } else {
                    // The value of an unmatched name is still consumed, so the reader stays
                    // aligned on the next name.
                    if (jsonReader.peek() != JsonToken.NULL) jsonReader.nextString();
                    else jsonReader.nextNull();
                }
            }
        }catch (Exception e) {
            // After an exception the reader is left inside the element, so the caller's endObject
            // throws and its catch returns the objects gathered so far.
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Tries each pattern in order with the locale from ValueFormatter and returns the first result
     * that uses the whole string, or null if none does. For example, a timestamp with milliseconds
     * fails the first pattern because parsing stops at the fraction, then matches the third. A
     * bare time matches the second pattern.
     */
    private static Date parseDate(final String date) {
        final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss"
            ,"HH:mm:ss"
            ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
        };
        ParsePosition pos = new ParsePosition(0);
        for (String format : DATE_FORMATS) {
            Date stamp = new SimpleDateFormat(format, ValueFormatter.getLocale()).parse(date, pos);
            // Checking that the whole string was used stops a prefix match being accepted, such as
            // the first pattern matching a timestamp but ignoring its milliseconds.
            if (stamp != null && pos.getIndex() == date.length()) {
            return stamp;
            }
            // A successful parse moves pos forward, so it is reset before the next pattern starts
            // again from the first character.
            pos.setIndex(0);
        }
            return null;
    }

    /**
     * Builds four colon-separated parts: token, the domain from the application context, the
     * encrypted device ID and the encrypted org-branch ID. The token part is the static token when
     * staticToken is true; otherwise it is the stored DYNAMIC_TOKEN value encrypted with the key,
     * or empty when none is stored.
     */
    public static String getHeader(Context context,boolean staticToken) {
        SYS_ApplicationPreference sysAppPreference = null;
        sysAppPreference = BL_APP_Management.getSYSAppPreference(context, PARAMETER_CODE_DYNAMIC_TOKEN, null);
        SYS_ApplicationPreference secretKeyPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'SECRET_KEY'", null);

        String secretKey = "";
        // A missing or empty SECRET_KEY preference leaves the device and branch parts empty below.
        if (secretKeyPreference != null && !ValidationHelper.isNullOrEmpty(secretKeyPreference.getParameterValue())) secretKey = secretKeyPreference.getParameterValue();
        //Token + ":" + AppPackage + ":" + Devicekey + ":" + OrgBranchId
        String sToken = "";
        if(staticToken) sToken = BL_APP_Management.getStaticToken(context,null);
        else if (sysAppPreference != null && !ValidationHelper.isNullOrEmpty(sysAppPreference.getParameterValue()))
            sToken = EncryptionHelper.doEncryptForServiceCall(sysAppPreference.getParameterValue(),secretKey);
        String deviceId = "";
        //AppPackage
        String AppPackage = JustBillingApplication.getJbContext().getDomain();
        String userId = "";
        if(!ValidationHelper.isNullOrEmpty(secretKey)) {
            //Devicekey
            deviceId = EncryptionHelper.doEncryptForServiceCall(JustBillingApplication.getJbContext().getDeviceID(), secretKey);
            //OrgBranchId
            userId = EncryptionHelper.doEncryptForServiceCall(JustBillingApplication.getJbContext().getUserOrgBranchID(), secretKey);
        }
        // The colons are always written, so empty parts keep their positions. For example, with no
        // token and no key stored, the result is the domain with one colon before it and two after
        // it.
        return sToken + ":" + AppPackage + ":" + deviceId + ":" + userId;
    }
}
