/*
 * Iterates over every permutation of the given array in lexicographic order of an index array that
 * starts at the identity. Each call to next copies the elements at the current indices into the
 * shared output array, then advances the indices in place. When the indices are fully descending,
 * has_next turns false. Duplicate elements are permuted by position, so they yield repeated
 * outputs.
 */
package com.obrilio.okey.gameplay;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Permutation<E> implements Iterator<E[]>{

    private E[] arr;
    private int[] ind;
    private boolean has_next;

    public E[] output;

    public Permutation(E[] arr) {
        this.arr = arr;
        ind = new int[arr.length];
        for (int i = 0; i < ind.length; i++) {
            ind[i] = i;
        }
        // output is allocated once here, so every call to next overwrites the array it returned
        // last time.
        output = Arrays.copyOf(arr, arr.length);
        has_next = true;
    }

    @Override
    public boolean hasNext() {
        return has_next;
    }

    /**
     * Computes next permutations. Same array instance is returned every time!
     */
    @Override
    public E[] next() {

        if (!has_next) throw new NoSuchElementException();

        for(int i = 0; i < ind.length; i++){
            output[i] = arr[ind[i]];
        }

        // get next permutation
        has_next = false;
        // Finds the rightmost rise, swaps its left index with the last larger index to its right,
        // and reverses the tail. For example, [0,2,1] becomes [1,2,0] and then [1,0,2].
        for(int tail = ind.length - 1;tail > 0;tail--){
            if (ind[tail - 1] < ind[tail]){// still increasing

                // find last element which exceeds ind[tail-1]
                int s = ind.length - 1;
                while(ind[tail-1] >= ind[s])
                    s--;

                swap(ind, tail-1, s);

                // reverse order of elements in the tail
                for(int i = tail, j = ind.length - 1; i < j; i++, j--){
                    swap(ind, i, j);
                }
                // Without a rise the current permutation was the last one; an empty or one-element
                // array gives exactly one result.
                has_next = true;
                break;
            }
        }

        return output;

    }

    @Override
    public void remove() {
        // not implemented
    }

    private void swap(int[] arr, int i, int j) {
        int t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }

}
