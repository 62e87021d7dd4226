// Stand-in for the shrunk JSON object: the real one of json-simple 1.1.1.
package d.a.a;

import org.json.simple.JSONObject;

public class c_2 extends JSONObject {
}
