/*
 * Holds a growable byte output buffer that differs from OutputPacket in ensure: besides growing,
 * it also trims the inherited buff so its length becomes exactly offset plus the requested size.
 * The constructors allocate buff, reset offset to 0 and store the growth step. ensure then either
 * calls increase or copies into a shorter array.
 */
package com.dc.eai.conv;

public class NewOutputPacket extends OutputPacket
{
    /* ------- 常量 ------- */
    /** 输出缓冲区的默认初始大小:1K */
    private static final int INIT_SIZE = 1024;
    /** 输出缓冲区的默认增长大小:256字节 */
    private static final int INC_SIZE = 256;
    /* ------- 实例变量 ------- */
    /** 缓冲区增长的大小 */
    private int inc_size = INC_SIZE;
    /**
     * 空创建一个数据包对象
     */
    public NewOutputPacket()
    {
        this(INIT_SIZE, INC_SIZE);
    }
    /**
     * 创建一个指定大小的输出包对象
     * @param init_size 初始大小
     */
    public NewOutputPacket(int init_size)
    {
        this(init_size, INC_SIZE);
    }
    /**
     * 创建一个指定大小的输出包对象
     * @param init_size 初始大小
     * @param inc_size 增长大小
     */
    public NewOutputPacket(int init_size, int inc_size)
    {
        if (inc_size <= 0)
        {
            // A step of zero or less would keep newsize from rising in increase, so its loop would
            // never end; clamping to 1 prevents that.
            inc_size = 1;
        }
        this.inc_size = inc_size;
        this.buff = new byte[init_size];
        this.offset = 0;
    }
    /**
     * 扩展缓冲区的大小
     * @param size 扩展的大小
     */
    private void increase(int size)
    {
        int newsize = inc_size;
        // Rounds the shortfall up to a whole number of steps, then adds the current length. For
        // example, with step 256, length 1024 and shortfall 300, newsize goes 256, 512, and the
        // buffer grows to 1536.
        for (; newsize < size; newsize += this.inc_size)
        {
            ;
        }
        newsize += this.buff.length;
        byte[] newbuff = new byte[newsize];
        System.arraycopy(this.buff, 0, newbuff, 0, this.buff.length);
        this.buff = newbuff;
    }
    /**
     * 确保缓冲区中还有size个字节的空间,
     * 缓冲区多余时截短为offset + size
     * @param size 字节数
     */
    @Override
    public void ensure(int size)
    {
        if (this.offset + size > this.buff.length)
        {
            increase(this.offset + size - this.buff.length);
        }
        else if( this.offset + size < this.buff.length ){
        	byte[] theBuff = new byte[this.offset + size];
        	System.arraycopy(this.buff, 0, theBuff, 0, theBuff.length);
        	this.buff = theBuff;
        }
    }
}
