package System.Collections.Generic;

/**
 * A list of ints (Add boxes them); it goes out as a JSON array of numbers.
 */
public class ListOfInt extends List<Integer>
{
}
