// Stand-in for the shrunk JSON parser: the real one of json-simple 1.1.1, giving d.a.a.c_2 objects.
package d.a.a.d;

import org.json.simple.JSONArray;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;

public class b_2 {

    private static final ContainerFactory OBJECTS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new d.a.a.c_2();
        }

        @Override
        public List creatArrayContainer() {
            return new JSONArray();
        }
    };

    public Object d(Reader in, ContainerFactory factory) throws IOException, c_2 {
        try {
            return new JSONParser().parse(in, factory != null ? factory : OBJECTS);
        } catch (ParseException e) {
            throw new c_2(e.getPosition(), e.getErrorType(), e.getUnexpectedObject());
        }
    }
}
