/*
 * Serialises and parses JSON with Jackson's streaming generator and parser: lists of strings,
 * numbers, booleans and bytes, nested integer lists, rectangles, agreement groups, and collections
 * of BaseData or BaseDataSimple objects that write and read themselves. Writers that take a field
 * name write the name and then delegate to the nameless writer. The wn variants write an explicit
 * JSON null when the value is null, while the plain writers turn a null list into an empty array.
 * Readers expect the parser to sit on the first token of the value, normally START_ARRAY, and they
 * leave it on the matching END_ARRAY. A reader that starts on any other token returns an empty
 * result without moving the parser.
 */
package net.pellania.androidclient.common;

import android.graphics.Rect;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.data.BaseDataSimple;
import net.pellania.androidclient.data.PersonAgreement;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.androidclient.utils.TypeCastingUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class JsonHelper {
    private static final String TAG = "JsonHelper";

    /**
     * A null list is written as an empty array, so on reading, null and empty cannot be told
     * apart; use a wn method where that difference matters.
     */
    public static void writeStrArray(String fn, List<String> al, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeStrArray(al,g);
    }
    private static void writeStrArray(List<String> al, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(al==null) ){
            for( String s : al)g.writeString(s);
        }
        g.writeEndArray();
    }

    /**
     * Keeps null distinct from empty: null gives "fn": null, and any other list, even an empty
     * one, gives an array.
     */
    public static void wnIntArray(String fn, ArrayList<Integer> al, JsonGenerator g) throws IOException{
        if( al == null ) g.writeNullField(fn);
        else writeIntArray(fn, al, g);

    }
    public static void writeIntArray(String fn, Collection<Integer> al, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeIntArray(al,g);
    }

    public static void writeBooleanArray(String fn, ArrayList<Boolean> al, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeBooleanArray(al, g);
    }

    /**
     * Elements are written by index in list order; a null list gives [].
     */
    public static void writeBooleanArray(ArrayList<Boolean> al, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(al==null) ){
            for( int i = 0, sz = al.size(); i < sz; i++) g.writeBoolean(al.get(i));
        }
        g.writeEndArray();

    }
    /**
     * Numbers follow the collection's iteration order, so an unordered collection gives an
     * unordered array.
     */
    public static void writeIntArray(Collection<Integer> al, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(al==null) ){
            for( Integer s : al)g.writeNumber(s);
        }
        g.writeEndArray();
    }
    public static void writeLongArray(String fn, Collection<Long> al, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeLongArray(al,g);
    }
    public static void writeLongArray(Collection<Long> al, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(al==null) ){
            for( Long s : al)g.writeNumber(s);
        }
        g.writeEndArray();
    }

    public static void writeByteArray(String fn, ArrayList<Byte> al, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeByteArray(al, g);
    }
    public static void writeByteArray(ArrayList<Byte> al, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(al==null) ){
            for( Byte s : al)g.writeNumber(s);
        }
        g.writeEndArray();
    }

    public static void writeIntAA(String fn, ArrayList<ArrayList<Integer>> aal, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeIntAA(aal, g);
    }

    /**
     * Always writes an array of arrays. A null or empty outer list becomes [[]], one empty inner
     * array, so readIntAAList reads it back as a list holding one empty list. A null inner list is
     * written as []; for example [[1,2], null] becomes [[1,2],[]].
     */
    public static void writeIntAA(ArrayList<ArrayList<Integer>> aal, JsonGenerator g) throws IOException{

        if( aal==null ){
            g.writeStartArray();
            g.writeStartArray();
            g.writeEndArray();
            g.writeEndArray();
        }else{

            g.writeStartArray();
            if( !(aal==null) ){
                // The empty outer list gets the same single empty inner array as the null case
                // above.
                if(aal.size()==0){
                    g.writeStartArray();
                    g.writeEndArray();
                }else{
                    for( int i = 0 ; i < (aal.size()); i++ ){
                        g.writeStartArray();
                        if(!(aal.get(i)==null))
                        for( int j = 0 ; j < (aal.get(i).size()); j++ ){
                            g.writeNumber(aal.get(i).get(j));
                        }
                        g.writeEndArray();
                    }
                }
            }
            g.writeEndArray();
        }
    }
    public static void writeApprovals(String fn, ArrayList<ArrayList<PersonAgreement>> app, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        writeApprovals(app,g);
    }
    /**
     * Only each agreement's personId is written, one inner array per group: two groups with
     * persons 3,4 and 5 give [[3,4],[5]]. A null outer list gives [].
     */
    public static void writeApprovals(ArrayList<ArrayList<PersonAgreement>> app, JsonGenerator g) throws IOException{
        g.writeStartArray();
        if( !(app==null) ){
            for( int i = 0 ; i < (app.size()); i++ ){
                g.writeStartArray();
                for( int j = 0 ; j < (app.get(i).size()); j++ ){
                    g.writeNumber(app.get(i).get(j).personId);
                }
                g.writeEndArray();
            }
        }
        g.writeEndArray();
    }

    /**
     * Each rectangle becomes four numbers in the order left, top, right, bottom, the order
     * readRects expects.
     */
    public static void writeRects(String fn, ArrayList<Rect> rects, JsonGenerator g) throws IOException{
        g.writeFieldName(fn);
        g.writeStartArray();
        if( !(rects==null) ){
            for( int i = 0 ; i < (rects.size()); i++ ){
                g.writeStartArray();
                g.writeNumber(rects.get(i).left);
                g.writeNumber(rects.get(i).top);
                g.writeNumber(rects.get(i).right);
                g.writeNumber(rects.get(i).bottom);
                g.writeEndArray();
            }
        }
        g.writeEndArray();
    }

    /**
     * Reads the format from writeRects. Elements of the outer array that are not arrays are passed
     * over. Each group of four numbers gives one Rect: [[1,2,3,4],[5,6,7,8]] yields two
     * rectangles. If a group holds eight numbers, the inner loop carries on and builds a second
     * Rect from the next four.
     */
    public static ArrayList<Rect> readRects(JsonParser jp)throws IOException {
        ArrayList<Rect> rects = new ArrayList<Rect>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {

            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ctok = jp.getCurrentToken();
                if( ctok == JsonToken.START_ARRAY ) {
                    while( jp.nextToken() != JsonToken.END_ARRAY ){
                        // getIntValue does not advance the parser, so nextToken moves to each
                        // following number of the group.
                        int left = jp.getIntValue();
                        jp.nextToken();
                        int top = jp.getIntValue();
                        jp.nextToken();
                        int right = jp.getIntValue();
                        jp.nextToken();
                        rects.add(new Rect(left, top, right, jp.getIntValue()));
                    }
                }
            }
        }
        return rects;
    }
    /**
     * Each element is taken through getText, so a number 5 becomes "5" and a JSON null becomes the
     * text "null".
     */
    public static ArrayList<String> readStrArrayList(JsonParser jp)throws IOException {
        ArrayList<String> ints = new ArrayList<String>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ints.add( jp.getText());
            }
        }
        return ints;
    }
    /**
     * Read array items, in order to print them as text
     * @param jp
     * @return
     * @throws IOException
     */
    public static String readCatalogItemStr(JsonParser jp)throws IOException {
        // The divider resource goes only between items, so ["a","b","c"] gives a, divider, b,
        // divider, c. An empty array or a non-array start gives "".
        StringBuilder b=new StringBuilder();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            int wrpos = 0;// number of items written so far
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                if(wrpos!=0){
                    b.append(ResourceUtils.string(R.string.nd_catalog_item_divider));
                }
                wrpos++;
                String o = jp.getText();
                b.append(o);
            }
        }
        return b.toString();
    }// public static String readCatalogItemStr(JsonParser jp)



    /**
     * Uses getIntValue for every element. Jackson throws on a token that is not a number, unlike
     * readIntArrayListLog, which passes over such tokens.
     */
    public static ArrayList<Integer> readIntArrayList(JsonParser jp)throws IOException {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ints.add(jp.getIntValue());
            }
        }
        return ints;
    }


    public static ArrayList<Long> readLongArrayList(JsonParser jp)throws IOException {
        ArrayList<Long> ints = new ArrayList<Long>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ints.add(jp.getLongValue());
            }
        }
        return ints;
    }

    /**
     * Keeps only integer tokens; strings, floats and nulls are dropped, so ["1","x",2] yields [2].
     * gotStr records that at least one element was dropped, and it is checked once after the loop.
     */
    public static ArrayList<Integer> readIntArrayListLog(JsonParser jp)throws IOException {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        JsonToken ctok = jp.getCurrentToken();
        boolean gotStr=false;
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ctok = jp.getCurrentToken();
                if(ctok==JsonToken.VALUE_NUMBER_INT){
                    ints.add(jp.getIntValue());
                }else gotStr=true;
            }
        }
        if(gotStr)_L.w(TAG, "readIntArrayListLog. Got str value.");
        return ints;
    }


    public static ArrayList<Byte> readByteArrayList(JsonParser jp)throws IOException {
        ArrayList<Byte> ints = new ArrayList<Byte>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ints.add(jp.getByteValue());
            }
        }
        return ints;
    }

    /**
     * Builds the Integer list first, then converts it with TypeCastingUtils.lInteger2aInt.
     */
    public static int[] readIntArray(JsonParser jp)throws IOException {
        ArrayList<Integer> ints = readIntArrayList(jp);

        return TypeCastingUtils.lInteger2aInt(ints);
    }


    /**
     * Each element is handed to readIntArrayList while the parser is on it. A non-array element
     * therefore adds an empty list, so [[1],5] yields [[1],[]].
     */
    public static ArrayList<ArrayList<Integer>> readIntAAList(JsonParser jp)throws IOException{
        ArrayList<ArrayList<Integer>> r = new ArrayList<ArrayList<Integer>>();
        JsonToken ctok = jp.getCurrentToken();

        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ArrayList<Integer> t = readIntArrayList(jp);
                r.add(t);
            }
        }
        return r;
    }

    /**
     * Reads the current value (with all nested values) from the stream and returns its text, cut to 200 characters.
     * @param jp
     * @return
     * @throws IOException
     */
    public static String getAndSkip(JsonParser jp) throws IOException{
        StringBuilder sb = new StringBuilder();
        // levarr counts the containers open so far; it starts at one for the opening bracket. The
        // loop stops when the matching close brings it to zero, leaving the parser on that close
        // token.
        int levarr=0; // level of array - see nesting brackets


        JsonToken tok = jp.getCurrentToken();
        // Field names get ":" and scalar values get ", " appended, while brackets are copied as
        // they are. So {"a":[1,2]} yields {a:[1, 2, ]}. A scalar value is copied as its text and
        // the parser is not moved.
        if( tok == JsonToken.START_ARRAY || tok == JsonToken.START_OBJECT ){
            sb.append(tok.asString());
            levarr++;
            while( levarr > 0 ) {
                tok = jp.nextToken();
                if( tok == JsonToken.FIELD_NAME ){
                    sb.append(jp.getCurrentName()).append(":");
                }else if(tok.isScalarValue()){
                    sb.append(jp.getText()).append(", ");
                }else{
                    sb.append(jp.getText());
                }

                if( tok == JsonToken.START_ARRAY || tok == JsonToken.START_OBJECT ) levarr++;
                else if( tok == JsonToken.END_ARRAY || tok == JsonToken.END_OBJECT ) levarr--;
            }
        }else{
            sb.append(jp.getText());
        }
        // The whole value is read before the text is cut, so the parser always ends past the value
        // however long it is.
        if(sb.length()>200){
            sb.setLength(200);
        }

        return sb.toString();
    }


    /**
     * Moves the parser to the close token that matches the current opening bracket, counting
     * nesting the same way as getAndSkip. On a scalar it does nothing, since that value is already
     * the current single token.
     */
    public static void skip(JsonParser jp) throws IOException{

        int levarr=0; // level of array - see nesting brackets

        JsonToken tok = jp.getCurrentToken();
        if( tok == JsonToken.START_ARRAY || tok == JsonToken.START_OBJECT ){
            levarr++;
            while( levarr > 0 ) {
                tok = jp.nextToken();

                if( tok == JsonToken.START_ARRAY || tok == JsonToken.START_OBJECT ) levarr++;
                else if( tok == JsonToken.END_ARRAY || tok == JsonToken.END_OBJECT ) levarr--;
            }
        }
    }



    /**
     * Supposed to srart from <code>JsonToken.START_ARRAY</code>
     *
     * @param jp
     * @param c
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T extends BaseData> ArrayList<T> readArray(JsonParser jp, Class<T> c, AccountKey accountKey, CacheController cc) throws IOException{
        // Each element needs an accessible no-argument constructor for Class.newInstance. The new
        // object's readJson must consume the whole element, so the next nextToken lands on the
        // following element or on the closing bracket.
        ArrayList<T> r = new ArrayList<T>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                T t;
                try {
                    t = c.newInstance();
                    t.readJson(jp, accountKey, cc);
                    r.add(t);
                } catch (InstantiationException | IllegalAccessException e) {
                    _L.e(TAG, e, "Json");//skipped
                }
            }
        }
        return r;
    }
    /**
     * Same loop as the BaseData version, but elements read themselves without an account key or
     * cache controller.
     */
    public static <T extends BaseDataSimple> ArrayList<T> readArray(JsonParser jp, Class<T> c) throws IOException{
        ArrayList<T> r = new ArrayList<T>();
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                T t;
                try {
                    t = c.newInstance();
                    t.readJson(jp);
                    r.add(t);
                } catch (InstantiationException | IllegalAccessException e) {
                    _L.e(TAG, e, "Json");//skipped
                }
            }
        }
        return r;
    }



    /**
     * Writes "fieldName": null for a null list; otherwise it writes the array with forServer set
     * to false.
     */
    public static <T extends BaseData> void wnArray(String fieldName, ArrayList<T> list, JsonGenerator g, CacheController cc) throws IOException{
        if( list==null ){
            g.writeNullField(fieldName);
        }else{
            writeArray(fieldName, list,g,cc);
        }
    }

    public static <T extends BaseData> void writeArray(String fieldName, Collection<T> list, JsonGenerator g, CacheController cc) throws IOException{
        g.writeFieldName(fieldName);
        writeArray(list,g,false,cc);
    }

    /**
     * Defaults forServer to false and writes no field name, so it fits as an element inside an
     * enclosing array.
     */
    public static <T extends BaseData> void writeArray(Collection<T> list, JsonGenerator g, CacheController cc) throws IOException{
        writeArray(list,g,false,cc);
    }

    public static <T extends BaseData> void writeArray(String fieldName, Collection<T> list, JsonGenerator g, boolean forServer, CacheController cc) throws IOException{
        g.writeFieldName(fieldName);
        writeArray(list,g,forServer,cc);
    }

    /**
     * The loop holds the list's own monitor, so code that also locks the list cannot change it
     * while elements are written. A null list gives [].
     */
    public static <T extends BaseData> void writeArray(Collection<T> list, JsonGenerator g, boolean forServer, CacheController cc) throws IOException{
        g.writeStartArray();
        if( !(list==null) ){
            synchronized(list){
                for( T a : list){a.writeJson(g,forServer, cc);}
            }
        }
        g.writeEndArray();
    }



    /**
     * The field name is always written, and a null list gives [] rather than null.
     */
    public static <T extends BaseDataSimple> void writeArray(String fieldName, Collection<T> list, JsonGenerator g) throws IOException{
        g.writeFieldName(fieldName);
        g.writeStartArray();
        if( !(list==null) ){
            synchronized(list){
                for( T a : list){a.writeJson(g);}
            }
        }
        g.writeEndArray();
    }




    /**
     * Nested form of readArray. A non-array element adds an empty inner list, and the parser sits
     * on each inner START_ARRAY when readArray is called.
     */
    public static <T extends BaseData> ArrayList<ArrayList<T>> readAArray(JsonParser jp, Class<T> c, AccountKey accountKey, CacheController cc) throws IOException{
        ArrayList<ArrayList<T>> r = new ArrayList<ArrayList<T>>();
        JsonToken ctok = jp.getCurrentToken();

        if( ctok == JsonToken.START_ARRAY ) {
            while( jp.nextToken() != JsonToken.END_ARRAY ) {
                ArrayList<T> t = readArray(jp, c, accountKey, cc);
                r.add(t);
            }
        }
        return r;
    }

    public static <T extends BaseData> void writeAArray(String fieldName, ArrayList<ArrayList<T>> list, JsonGenerator g, CacheController cc) throws IOException{
        g.writeFieldName(fieldName);
        writeAArray(list, g, cc);
    }


    /**
     * Each inner list goes through writeArray with forServer false, so a null inner list becomes
     * []. Unlike writeIntAA, a null or empty outer list gives [].
     */
    public static <T extends BaseData> void writeAArray(ArrayList<ArrayList<T>> list, JsonGenerator g, CacheController cc) throws IOException{
        g.writeStartArray();
        if( !(list==null) ){
            for( int i = 0; i < list.size(); i++){
                writeArray(list.get(i),g,cc);
            }
        }
        g.writeEndArray();
    }


    public static void wnString(String fieldName, String str, JsonGenerator g) throws IOException{
        // Writes an explicit null field instead of leaving the field out; the same holds for the
        // number and boolean variants below.
        if( str==null ) g.writeNullField(fieldName);
        else g.writeStringField(fieldName, str);
    }
    public static void wnInteger(String fieldName, Integer num, JsonGenerator g) throws IOException{
        if( num==null ) g.writeNullField(fieldName);
        else g.writeNumberField(fieldName, num);
    }
    public static void wnLong(String fieldName, Long num, JsonGenerator g) throws IOException{
        if( num==null ) g.writeNullField(fieldName);
        else g.writeNumberField(fieldName, num);
    }
    public static void wnDouble(String fieldName, Double num, JsonGenerator g) throws IOException{
        if( num==null ) g.writeNullField(fieldName);
        else g.writeNumberField(fieldName, num);
    }
    public static void wnBoolean(String fieldName, Boolean v, JsonGenerator g) throws IOException{
        if( v==null ) g.writeNullField(fieldName);
        else g.writeBooleanField(fieldName, v);
    }
    /**
     * Read current token. It should be String (or null). If token is not null, returns its value
     * @param jp
     * @return - current String token, or null if it is
     * @throws IOException
     */
    public static String rnString(JsonParser jp) throws IOException{
        // Values that are not strings come back as their text, for example the number 12 as "12".
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.VALUE_NULL ) return null;
        else return jp.getText();
    }

    /**
     * read + intern
     */
    public static String rnStringIntern(JsonParser jp) throws IOException {
        String t = rnString(jp);
        // Interning makes equal strings share one instance; null passes through unchanged.
        return t == null ? null : t.intern();
    }

    /**
     * Read current integer, if null - will return null
     * @param jp
     * @return
     * @throws IOException
     */
    public static Integer rnInteger(JsonParser jp) throws IOException{
        // On a token that is not a number, Jackson's getIntValue throws; a JSON null is the only
        // case that yields null.
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.VALUE_NULL ) return null;
        else return jp.getIntValue();
    }

    public static Long rnLong(JsonParser jp) throws IOException{
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.VALUE_NULL ) return null;
        else return jp.getLongValue();
    }

    public static Double rnDouble(JsonParser jp) throws IOException{
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.VALUE_NULL ) return null;
        else return jp.getDoubleValue();
    }

    public static Boolean rnBoolean(JsonParser jp) throws IOException{
        // On a token other than true or false, Jackson's getBooleanValue throws.
        JsonToken ctok = jp.getCurrentToken();
        if( ctok == JsonToken.VALUE_NULL ) return null;
        else return jp.getBooleanValue();
    }
}
