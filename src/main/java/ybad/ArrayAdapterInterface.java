package ybad;

/** Describes one primitive array type for an array pool (IntegerArrayPool is the int[] one). */
interface ArrayAdapterInterface<T> {

  String getTag();

  int getArrayLength(T array);

  T newArray(int length);

  int getElementSizeInBytes();
}
