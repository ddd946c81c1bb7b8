/*
 * Append-only list kept in blocks of blockSize values. Each array has one extra last slot that
 * links to the next block. add fills the tail block and starts a new one when it is full, and
 * toString walks the blocks from head. Example with blockSize 2: adding a, b, c gives [a,b,link]
 * then [c,null,null], with tailIndex 1 and size 3.
 */
package com.jaldano.floatview;

import java.util.ArrayList;
import java.util.List;

public class ChunkedList {
  public final int blockSize;

  public Object[] head;

  public Object[] tail;

  public int tailIndex;

  public volatile int size;

  public ChunkedList(int blockSize) {
    this.blockSize = blockSize;
  }

  public Object[] getHead() {
    return head;
  }

  public void add(Object value) {
    final int s;
    Object[] t;
    int ti;
    int n = blockSize;

    s = size;

    if (s == 0) {
      t = new Object[n + 1];
      t[0] = value;
      head = t;
      tail = t;
      tailIndex = 1;
      size = 1;
      return;
    }
    ti = tailIndex;
    t = tail;
    // the last slot of a full block links to the next block
    if (ti == n) {
      Object[] a = new Object[n + 1];
      a[0] = value;
      t[n] = a;
      tailIndex = 1;
      tail = a;
      size = s + 1;
      return;
    }

    t[ti] = value;
    tailIndex = ti + 1;
    size = s + 1;
  }

  @Override
  public String toString() {
    final int n = blockSize;
    final int s = size;

    List<Object> list = new ArrayList<Object>(s + 1);
    Object[] head = getHead();
    int j = 0;
    int i = 0;
    while (i < s) {

      list.add(head[j++]);
      i++;
      // When j reaches n, slot n holds the link, so the walk moves into the next block.
      if (j == n) {
        head = (Object[])head[j];
        j = 0;
      }
    }
    return list.toString();
  }

  public int count() {
    return size;
  }
}
