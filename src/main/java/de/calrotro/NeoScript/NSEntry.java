/*
 * Pairs a key with a value; both are fixed in the constructor, as the class has no setters.
 */
package de.calrotro.NeoScript;

/**
 * A key and its value.
 *
 */
public class NSEntry<K, V>
{
    private K key;
    private V value;

    public NSEntry(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public K getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }
}
