/*
 * Holds a growable byte output buffer in the fields buff and offset inherited from Packet. The
 * constructors allocate buff and reset offset. ensure grows the buffer through increase only when
 * offset plus the requested size would pass its end, and it never shrinks it.
 */
package com.dc.eai.conv;

/**
 * 输出数据包类
 */
public class OutputPacket extends Packet
{
    /* ------- 常量 ------- */
    /** 输出缓冲区的默认初始大小:1K */
    private static final int INIT_SIZE = 1024;
    /** 输出缓冲区的默认增长大小:1K */
    private static final int INC_SIZE = 1024;
    

	

    /* ------- 实例变量 ------- */
    /** 缓冲区增长的大小 */
    private int inc_size;

    /**
     * 缺省创建一个输出包对象
     */
    public OutputPacket()
    {
        this(INIT_SIZE, INC_SIZE);
    }
    
    
    /**
     * 创建一个指定大小的输出包对象
     * @param init_size 初始大小
     */
    public OutputPacket(int init_size)
    {
        this(init_size, INC_SIZE);
    }

    /**
     * 创建一个指定大小的输出包对象
     * @param init_size 初始大小
     * @param inc_size 增长大小
     */
    public OutputPacket(int init_size, int inc_size)
    {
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

        // Rounds the requested size up to a multiple of inc_size before adding the old length. For
        // example, with step 1024 and size 100 the buffer grows by 1024.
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
     * 确保缓冲区中还有size个字节的空间
     * @param size 字节数
     */
    public void ensure(int size)
    {
        if ((this.offset + size) > this.buff.length)
        {
            // This passes size itself rather than the shortfall, so the new length is at least the
            // old length plus size. With length 1024, offset 1000 and size 100, the buffer becomes
            // 2048.
            increase(size);
        }
    }
}
