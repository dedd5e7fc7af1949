/*
 * Describes int arrays to an array adapter: reading the length, allocating a new array, four bytes
 * per element, and a log tag.
 */
package ybad;

public final class IntegerArrayPool implements ArrayAdapterInterface<int[]>
{
    @Override
    public int getArrayLength(final int[] array) {
        return array.length;
    }
    
    @Override
    public int[] newArray(final int n) {
        return new int[n];
    }
    
    @Override
    public int getElementSizeInBytes() {
        return 4;
    }
    
    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }
}
