/*
 * Wraps org.json to build and unpack objects of the form {"key": [...]}. Each method replaces the
 * jObject or jArray field and returns it through the getter, so the result also stays reachable
 * from the instance until the next call overwrites it.
 */
package old.teletic.topili.parser;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json_Model
{
    private static final String LOG = Json_Model.class.getName();
    private JSONObject jObject;
    private JSONArray jArray;

    //***************************** CONSTRUCTOR
    public Json_Model()
    {

    }

    //******************************************* BUILD JSONOBJECT model=> {"key":array}
    public JSONObject Build_Json_File_Model_Simple(JSONArray file,String name) throws JSONException
    {
        // Returns a new object holding only file under name; for example, name "items" gives
        // {"items":[...]}.
        jObject=new JSONObject();
        jObject.put(name,file);
        return getjObject();
    }


    /**
     * Parses file and returns the array stored under key. An absent key, invalid JSON or a
     * non-array value all end in the fresh empty array set on the next line.
     */
    public JSONArray Decompile_Json_File(String file,String key)
    {
        jArray=new JSONArray();
        jObject=new JSONObject();
        try
        {
            jObject = new JSONObject(file);
            if(jObject.has(key))
            {
                setjArray(jObject.getJSONArray(key));
                Log.e(LOG, "###########################  parsing jsonarray");
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e(LOG, "########################### Erreur parsing jsonarray");
        }
        return getjArray();
    }


    /**
     * Copies each element of vect, in order, into a fresh array; an empty vector gives [].
     */
    public JSONArray Build_Json_File_Model_MultiObjects(Vector vect)
    {
        jArray=new JSONArray();
        for(int vn=0;vn<vect.size();vn++)
            jArray.put(vect.elementAt(vn));
        return getjArray();
    }

    //*********************************** GETTERS & SETTERS
    public JSONArray getjArray() {
        return jArray;
    }

    public void setjArray(JSONArray jArray) {
        this.jArray = jArray;
    }

    public JSONObject getjObject() {
        return jObject;
    }

    public void setjObject(JSONObject jObject) {
        this.jObject = jObject;
    }


}
