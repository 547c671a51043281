// Stand-in for the support library's growing-array helper.
package android.support.v7.b.a;

import java.util.Arrays;

final class c {
  private c() {
  }

  /** Puts element at index size, growing the array when it is full. */
  static int[] a(int[] array, int size, int element) {
    if (size + 1 > array.length) {
      array = Arrays.copyOf(array, Math.max(4, size * 2));
    }
    array[size] = element;
    return array;
  }

  /** Puts element at index size, growing the array (same element type) when it is full. */
  static <T> T[] a(T[] array, int size, T element) {
    if (size + 1 > array.length) {
      array = Arrays.copyOf(array, Math.max(4, size * 2));
    }
    array[size] = element;
    return array;
  }
}
