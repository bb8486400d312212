package sdk.support;

/** Stand-in (driver SDK): two values kept together. */
public class Pair<K, V>
{
    private final K m_key;

    private final V m_value;

    public Pair(K key, V value)
    {
        m_key = key;
        m_value = value;
    }

    public K key()
    {
        return m_key;
    }

    public V value()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return m_key + "=" + m_value;
    }
}
