/*
 * Buffers a downloaded stream in memory as a list of fixed-size blocks whose first byte sits at
 * stream offset mBlockOffset. writeData() fills a partial block and moves it into mDataBlocks once
 * full, up to mBlockMaxCount blocks; writeOver() then appends the final partial block and records
 * its length, after which further writes throw. readData() copies a request out of complete blocks
 * and answers with a status code, and trimData() drops leading blocks once the reader is far
 * enough in, shifting mBlockOffset. No method synchronizes.
 */
package com.torbedor.aac.net;

import android.annotation.SuppressLint;

import java.util.ArrayList;

public class AacDownloadCache
{
    /**
     * Block being filled; readData() cannot see its bytes until it is pushed into mDataBlocks.
     */
    private byte[] mCacheBlockData;
    private int mCacheBlockSize;
    public ArrayList<byte[]> mDataBlocks;
    private int mBlockOffset;
    private int mBlockMaxCount;
    private int mBlockSize;
    private boolean mWriteOver;
    /**
     * Valid bytes in the final block, set only by writeOver().
     */
    private int mLastBlockSize;

    // 8K * 400 = 3.2M 
    private static final int DEFAULT_BLOCK_SIZE = 8 * 1024;
    private static final int DEFAULT_BLOCK_MAX_COUNT = 400;

    // 这个偏移到读取偏移，有128K，差值小于这个时，不会丢弃中间的数据。
    private static final int MAX_CALCHE_SIZE = 128 * 1024;

    /**
     * readData() results: data copied, request outside what this cache can hold, or data not
     * downloaded yet.
     */
    public static int SUCESS_READ = 0;
    public static int BEYOND_READ = 1;
    public static int WAIT_READ = 2;

    public AacDownloadCache(int offset)
    {
        this(offset, DEFAULT_BLOCK_SIZE, DEFAULT_BLOCK_MAX_COUNT);
    }

    public AacDownloadCache(int offset, int blockSize, int blockMaxCount)
    {
        mBlockOffset = offset;
        mBlockSize = blockSize;
        mBlockMaxCount = blockMaxCount;
        mDataBlocks = new ArrayList<>();

        initCacheBlockData();
    }

    /**
     * Only a cache starting at offset 0 can give a head; others return null. Takes ceil(size /
     * block size) blocks, e.g. 20000 bytes with 8192-byte blocks take 3.
     */
    public AacDownloadCache copyAsHead(int size)
    {
        AacDownloadCache ret = null;
        if (mBlockOffset == 0)
        {
            ret = new AacDownloadCache(this.mBlockOffset, this.mBlockSize, this.mBlockMaxCount);
            int sizeUse = size / this.mBlockSize;
            if (size % this.mBlockSize != 0)
            {
                sizeUse++;
            }

            for (int i = 0; i < sizeUse; i++)
            {
                // Shares the same block arrays, so both caches see one set of bytes; ArrayList.get
                // throws if fewer blocks are held than needed.
                ret.mDataBlocks.add(this.mDataBlocks.get(i));
            }
            // do not cover this.

            ret.mWriteOver = this.mWriteOver;
            ret.mLastBlockSize = this.mLastBlockSize;
        }
        return ret;
    }

    private void initCacheBlockData()
    {
        mCacheBlockData = new byte[mBlockSize];
        mCacheBlockSize = 0;
    }

    public int getOffset()
    {
        return mBlockOffset;
    }

    /**
     * True while the block holding the request's last byte is not complete, e.g. offset 0, size
     * 10000, 8192-byte blocks wait until 2 blocks exist; a full cache or an offset before the
     * start never waits.
     */
    public boolean needWaitEnoughDataToPlay(int offset, int size)
    {
        boolean ret = false;

        if (mDataBlocks.size() == mBlockMaxCount)
        {
            ret = false;
        }
        else
        {

            if (offset < mBlockOffset)
            {
                ret = false;
            }
            else
            {
                int tmpBlockPos = (offset + size - 1 - mBlockOffset) / mBlockSize;
                ret = mDataBlocks.size() <= tmpBlockPos;
            }
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public int readData(int offset, byte[] buffer)
    {
        if (offset < mBlockOffset)
        {
            return BEYOND_READ;
        }

        // 第一个块的位置
        int firstBlockPos = (offset - mBlockOffset) / mBlockSize;

        // 最后一个块的位置
        int lastBlockPos = (offset + buffer.length - 1 - mBlockOffset) / mBlockSize;

        // Blocks past the capacity from the current start can never be served here.
        if (firstBlockPos >= mBlockMaxCount || lastBlockPos >= mBlockMaxCount)
        {
            return BEYOND_READ;
        }

        // 能都到数据吗？
        if (firstBlockPos < mDataBlocks.size() && lastBlockPos < mDataBlocks.size())
        {
            int firstBlockOffset = (offset - mBlockOffset) % mBlockSize;
            int lastBlockOffset = (offset + buffer.length - 1 - mBlockOffset) % mBlockSize;

            // After writeOver the final block may be partial; this returns WAIT_READ when the last
            // byte's index in it exceeds mLastBlockSize.
            if (mWriteOver)
            {
                if (lastBlockPos + 1 == mDataBlocks.size())// 最后一个块， size不够。
                {
                    if (lastBlockOffset > mLastBlockSize) // Size 都不够了~
                    {
                        return WAIT_READ;
                    }
                }
            }

            // 赋值数据好了~
            if (firstBlockPos == lastBlockPos)
            {
                // 同一个块。
                int size = lastBlockOffset - firstBlockOffset + 1;
                if (size != buffer.length)
                {
                    throw new IllegalStateException(String.format(
                            "firstBlockOffset:%d, lastBlockOffset:%d, buffLen:%d", firstBlockOffset, lastBlockOffset,
                            buffer.length));
                }

                System.arraycopy(mDataBlocks.get(firstBlockPos), firstBlockOffset, buffer, 0, buffer.length);
            }
            else
            {
                // E.g. 8192-byte blocks and a 400-byte read at 8000 past the start: 192 bytes from
                // block 0, then 208 from block 1.
                int buffOffset = 0;
                // 首个
                byte[] firstBlock = mDataBlocks.get(firstBlockPos);
                int firstBlockSize = firstBlock.length - firstBlockOffset;
                System.arraycopy(firstBlock, firstBlockOffset, buffer, buffOffset, firstBlockSize);
                buffOffset += firstBlockSize;

                for (int i = firstBlockPos + 1; i < lastBlockPos; i++)
                {
                    byte[] block = mDataBlocks.get(i);

                    System.arraycopy(block, 0, buffer, buffOffset, block.length);
                    buffOffset += block.length;
                }

                // 最后一个
                byte[] lastBlock = mDataBlocks.get(lastBlockPos);
                System.arraycopy(lastBlock, 0, buffer, buffOffset, lastBlockOffset + 1);
                buffOffset += lastBlockOffset + 1;

                if (buffOffset != buffer.length)
                {
                    throw new IllegalStateException(
                            String.format("buffOff:%d,BuffLen:%d", buffOffset, buffer.length));
                }
            }
            return SUCESS_READ;
        }
        else
        {
            // 如果距离当前数据点差距不大，等待。
            if ((firstBlockPos - mDataBlocks.size()) * mBlockSize > MAX_CALCHE_SIZE)
                // 差的很远了。
                return BEYOND_READ;
            else
                return WAIT_READ;
        }
    }

    /**
     * Returns bytes accepted; below len means the block limit stopped it. E.g. with 8000 of 8192
     * bytes filled, writing 500 pushes a full block after 192 bytes, then stores the other 308.
     */
    public int writeData(byte[] data, int off, int len)
    {
        if (mWriteOver)
        {
            throw new IllegalStateException("write data after write over.");
        }

        int writtenLen = 0;
        while (writtenLen < len)
        {
            // pushData expects the end index of the data, not its length
            int size = pushData(data, off + writtenLen, off + len);
            writtenLen += size;
            if (size == 0)
                break;
        }
        return writtenLen;
    }

    public void writeOver()
    {
        if (mWriteOver)
            throw new IllegalStateException("invoke writeOver twice.");
        // An empty partial block means the last stored block is full, so mLastBlockSize is the
        // block size.
        if (mCacheBlockSize > 0)
        {
            mDataBlocks.add(mCacheBlockData);
            mLastBlockSize = mCacheBlockSize;
        }
        else
        {
            mLastBlockSize = mBlockSize;
        }
        mWriteOver = true;
    }

    /**
     * Input shorter than the free space goes only into the partial block; input that fills it
     * pushes the block and starts a new one, unless the limit is reached, when nothing is taken.
     */
    private int pushData(byte[] data, int offset, int size)
    {
        int writeLen = mCacheBlockData.length - mCacheBlockSize;

        if (size - offset < writeLen)
        {
            writeLen = size - offset;
            System.arraycopy(data, offset, mCacheBlockData, mCacheBlockSize, writeLen);
            mCacheBlockSize += writeLen;
        }
        else if (mDataBlocks.size() >= mBlockMaxCount)
        {
            writeLen = 0;
            // full;
        }
        else
        {
            // fix cache block data;
            System.arraycopy(data, offset, mCacheBlockData, mCacheBlockSize, writeLen);
            mDataBlocks.add(mCacheBlockData);

            // reinit cache block data;
            initCacheBlockData();
        }
        return writeLen;
    }

    /**
     * Trims only a full, still-growing cache once the reader is more than a third of the capacity
     * past mBlockOffset, keeping that third behind it. E.g. 400 blocks and offset at block 200
     * keep 133, drop 67 and add 67 * 8192 to mBlockOffset. Returns true when blocks were dropped.
     */
    public boolean trimData(int offset)
    {
        boolean ret = false;
        if (mWriteOver)
        {
            // 已经处理好了， 不能在动了。
            ret = false;
        }
        else if (mDataBlocks.size() < mBlockMaxCount)
        {
            // 数据块还没有满，不用动
            ret = false;
        }
        else if (offset < mBlockOffset)
        {
            // 当前地方还没有到已经得到的块。
            ret = false;
        }
        else
        {
            // 已经到了命令拉数据的阶段
            // 首先计算，需要丢失几个块

            int offsetMove = (offset - mBlockOffset) / mBlockSize;

            int stayBlockCount = mBlockMaxCount * 1 / 3;
            if (offsetMove <= stayBlockCount)
            {
                ret = false;
            }
            else
            {
                int blockRemoveCount = offsetMove - stayBlockCount;

                if (blockRemoveCount > mDataBlocks.size())
                    blockRemoveCount = mDataBlocks.size();

                mBlockOffset += mBlockSize * blockRemoveCount;
                // remove 0 to blockposition -1 cache;
                for (int i = 0; i < blockRemoveCount; i++)
                {
                    mDataBlocks.remove(0);
                }
                ret = true;
            }
        }
        return ret;
    }


}
