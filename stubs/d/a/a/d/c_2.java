// Stand-in for the shrunk JSON parse error: the real one of json-simple 1.1.1.
package d.a.a.d;

import org.json.simple.parser.ParseException;

public class c_2 extends ParseException {

    public c_2(int position, int errorType, Object unexpectedObject) {
        super(position, errorType, unexpectedObject);
    }
}
