package System.Collections.Generic;

import java.util.ArrayList;

/**
 * List with the engine's names; it goes out as a JSON array.
 */
public class List<T> extends ArrayList<T>
{
    /**
     * Add is the engine's name for add; it always appends at the end.
     */
    public void Add(T item)
    {
        add(item);
    }
}
