/*
 * Holds one mesh's vertex data in direct, native-order NIO buffers: positions, up to two
 * texture-coordinate sets, normals, tangents, binormals, RGB or RGBA colors, extra float buffers
 * and 16-bit triangle indices. AllocateVertexBuffer sizes every buffer from the vertex and index
 * counts and the feature flags, and the Set*BufferData methods then fill one vertex at a time.
 * GenerateHardwareBuffers copies each existing buffer into a new OpenGL ES buffer object and
 * records its id, so it must follow allocation and filling. ReleaseHardwareBuffers deletes those
 * objects, while InvalidateHardwareBuffers only forgets their ids.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;

//=====================================================================
//This class describes and store a set of vertex data in memory to be used by 3D APIs, such as OpenGL ES.
//=====================================================================
public class VertexBuffer
{  
  /**
   * Bytes per float32, used to turn float counts into byte sizes for allocateDirect and
   * glBufferData.
   */
  public static final int FLOAT_SIZE=4;
  /**
   * Bytes per Java char, which carries one unsigned 16-bit index.
   */
  public static final int CHAR_SIZE=2;
  
  //Number of vertex in each buffer (this buffer is shared for all buffer below)
  public int mVertexCount=0;
  
  //Help: Size of each buffers must be equals.
  
  //Help: Cannot have NULL buffer.
  //Contains Position: X, Y, Z. Assume float32 type (4 bytes)
  public FloatBuffer mFloatVertexBuffer=null;
  
  //Can be NULL buffer if not existing.
  //Always contains T,V texture coordinates. Assume float32 type (4 bytes)
  public FloatBuffer mFloatTexCoordBuffer=null;
  /**
   * Mirrors whether AllocateVertexBuffer created mFloatTexCoordBuffer; GenerateHardwareBuffers
   * tests the buffer reference rather than this flag, and the other mHas* flags below follow the
   * same pattern.
   */
  public boolean mHasTexCoord=false;

  //Can be NULL buffer if not existing.
  //Always contains T,V texture coordinates. Assume float32 type (4 bytes)
  public FloatBuffer mFloatTexCoordBuffer1=null;
  public boolean mHasTexCoord1=false;
  
  //Can be NULL buffer if not existing.
  //Contains Coordinate: X, Y, Z. Assume float32 type (4 bytes)
  public FloatBuffer mFloatNormalBuffer=null;
  public boolean mHasNormal=false;
  
  //Can be NULL buffer if not existing.
  //Contains Coordinate: X, Y, Z. Assume float32 type (4 bytes)
  public FloatBuffer mFloatTangentBuffer=null;
  public boolean mHasTangent=false;
  
  //Can be NULL buffer if not existing.
  //Contains Coordinate: X, Y, Z. Assume float32 type (4 bytes)
  public FloatBuffer mFloatBinormalBuffer=null;
  public boolean mHasBinormal=false;
  
  //Vertex color can have 3 components, aka RGB. Vertex color can have 4 components, aka RGBA.
  //Can be NULL buffer if not existing.
  //Contains Color: R, G, B [,A] in float32 type.
  public int mColorBufferComponentCount=0;
  /**
   * Holds mVertexCount*mColorBufferComponentCount floats; the component count is the stride
   * SetColorBufferData uses and is 0 when this buffer is null.
   */
  public FloatBuffer mFloatColorBuffer=null;
  
  //Triangle index. Cannot have NULL buffer. Assume uint16 type (2 bytes)
  public CharBuffer mIndexBuffer=null;
  
  //Number of index
  public int mIndexCount=0;
  
  //Arbitrary data
  public ArrayList<CustomVertexBufferInfo> mCustomFloatBuffers=null;
  
  //OpenGL ES Hardware buffer IDs.
  //Set by GenerateHardwareBuffers function.
  public int mVertBufferId=0;
  /**
   * Each id stays 0 until GenerateHardwareBuffers creates its GL buffer; ReleaseHardwareBuffers
   * deletes only ids above 0.
   */
  public int mTextureCoordBufferId=0;
  public int mTextureCoord1BufferId=0;
  public int mNormalBufferId=0;
  public int mBinormalBufferId=0;
  public int mTangentBufferId=0;
  public int mColorBufferId=0;
  public int mIndexBufferId=0; 
  
  /**
   * Replaces every buffer with a fresh zero-filled direct buffer, dropping any previous data; GL
   * ids from an earlier upload are left untouched and still refer to the old contents.
   */
  public void AllocateVertexBuffer(int countVertex,int countIndex, boolean generateTexCoord,boolean generateTexCoord1,boolean generateNormal, boolean generateTangent, boolean generateBinormal, int colorBufferComponentCount)
  {
    mVertexCount=countVertex;
    
    //Allocate VERTEX, TEXCOORD, NORMAL, TANGENT, BINORMAL, COLOR. These can be NULL if not required.
    mFloatVertexBuffer=ByteBuffer.allocateDirect(mVertexCount*3*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    
    mHasTexCoord=generateTexCoord;
    if(mHasTexCoord)
    {
      // Two floats per vertex, so 4 vertices take 32 bytes.
      mFloatTexCoordBuffer=ByteBuffer.allocateDirect(mVertexCount*2*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mFloatTexCoordBuffer=null;
    }
    
    mHasTexCoord1=generateTexCoord1;
    if(mHasTexCoord1)
    {
      mFloatTexCoordBuffer1=ByteBuffer.allocateDirect(mVertexCount*2*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mFloatTexCoordBuffer1=null;
    }
    
    mHasNormal=generateNormal;
    if(mHasNormal)
    {
      mFloatNormalBuffer=ByteBuffer.allocateDirect(mVertexCount*3*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mFloatNormalBuffer=null;
    }
    
    mHasBinormal=generateBinormal;
    if(mHasBinormal)
    {
      mFloatBinormalBuffer=ByteBuffer.allocateDirect(mVertexCount*3*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mFloatBinormalBuffer=null;
    }
    
    mHasTangent=generateTangent;
    if(mHasTangent)
    {
      mFloatTangentBuffer=ByteBuffer.allocateDirect(mVertexCount*3*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mFloatTangentBuffer=null;
    }
    
    // Any other count, including 0, disables vertex color; 4 vertices in RGBA take 4*4*4 = 64
    // bytes, in RGB 48 bytes.
    if(colorBufferComponentCount==3 || colorBufferComponentCount==4)
    {
      mColorBufferComponentCount=colorBufferComponentCount;
      mFloatColorBuffer=ByteBuffer.allocateDirect(mVertexCount*mColorBufferComponentCount*FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    else
    {
      mColorBufferComponentCount=0;
      mFloatColorBuffer=null;
    }
    
    //Allocate INDEX
    mIndexCount=countIndex;
    // Six indices (two triangles) take 12 bytes; each char holds 0 to 65535, so only vertices up
    // to that index can be referenced.
    mIndexBuffer=ByteBuffer.allocateDirect(mIndexCount*CHAR_SIZE).order(ByteOrder.nativeOrder()).asCharBuffer();    
  }
  
  public void AllocateVertexBuffer(int countVertex,int countIndex, boolean generateTexCoord,boolean generateNormal, int colorBufferComponentCount)
  {
    // Shorthand that leaves out the second texture set, tangents and binormals.
    this.AllocateVertexBuffer(countVertex,countIndex,generateTexCoord,false,generateNormal,false,false,colorBufferComponentCount);
  }

  public void SetColorBufferData(int index,Vec4f value)
  {
    this.SetColorBufferData(index, value.X, value.Y, value.Z, value.W);
  }
  
  public void SetColorBufferData(int index, float R,float G,float B,float A)
  {
    // The stride is the color component count: with RGB, index 2 starts at offset 6 and fills 6..8
    // while A is dropped; with RGBA it starts at 8 and fills 8..11. Absolute puts leave the buffer
    // position at 0, which the upload relies on. Fails with NullPointerException when no color
    // buffer was allocated.
    int offset=mColorBufferComponentCount*index;
    mFloatColorBuffer.put(offset++,R);
    mFloatColorBuffer.put(offset++,G);
    mFloatColorBuffer.put(offset++,B);
    if(mColorBufferComponentCount==4)
    {
      mFloatColorBuffer.put(offset,A);
    }
  }
  
  public void SetVertexBufferData(int index,Vec3f value)
  {
    this.SetVertexBufferData(index, value.X,value.Y,value.Z);
  }

  public void SetVertexBufferData(int index, float X,float Y, float Z)
  {
    // Three floats per vertex, so index 5 writes offsets 15, 16 and 17; an index at or past
    // mVertexCount throws IndexOutOfBoundsException.
    int offset=3*index;
    mFloatVertexBuffer.put(offset++,X);
    mFloatVertexBuffer.put(offset++,Y);
    mFloatVertexBuffer.put(offset,Z);
  }
  
  public void SetNormalBufferData(int index,Vec3f value)
  {
    this.SetNormalBufferData(index, value.X,value.Y,value.Z);
  }
  
  public void SetNormalBufferData(int index, float X,float Y, float Z)
  {
    // Same 3-float layout as positions; only works when the buffer was allocated with
    // generateNormal set.
    int offset=3*index;
    mFloatNormalBuffer.put(offset++,X);
    mFloatNormalBuffer.put(offset++,Y);
    mFloatNormalBuffer.put(offset,Z);
  }
  
  public void SetBinormalBufferData(int index,Vec3f value)
  {
    this.SetBinormalBufferData(index, value.X,value.Y,value.Z);
  }

  public void SetBinormalBufferData(int index, float X,float Y, float Z)
  {    
    // Needs generateBinormal at allocation, otherwise the buffer is null.
    int offset=3*index;
    mFloatBinormalBuffer.put(offset++,X);
    mFloatBinormalBuffer.put(offset++,Y);
    mFloatBinormalBuffer.put(offset,Z);
  }

  public void SetTangentBufferData(int index,Vec3f value)
  {
    this.SetTangentBufferData(index, value.X,value.Y,value.Z);
  }
  
  public void SetTangentBufferData(int index, float X,float Y, float Z)
  {    
    // Needs generateTangent at allocation, otherwise the buffer is null.
    int offset=3*index;
    mFloatTangentBuffer.put(offset++,X);
    mFloatTangentBuffer.put(offset++,Y);
    mFloatTangentBuffer.put(offset,Z);
  }
  
  public void SetTexCoordBufferData(int index, Vec2f uv)
  {
    this.SetTexCoordBufferData(index, uv.X,uv.Y);
  }
  
  public void SetTexCoordBufferData(int index, float T, float V)
  {
    // Two floats per vertex, so index 3 writes offsets 6 and 7.
    int offset=2*index;
    mFloatTexCoordBuffer.put(offset++,T);
    mFloatTexCoordBuffer.put(offset,V);
  }
  
  public void SetTexCoord1BufferData(int index, float T, float V)
  {
    // Writes the second texture set, which exists only when generateTexCoord1 was set.
    int offset=2*index;
    mFloatTexCoordBuffer1.put(offset++,T);
    mFloatTexCoordBuffer1.put(offset,V);
  }
  
  
  /**
   * Creates the list on first use and stores the buffer reference in a new entry; adding the same
   * buffer twice gives two entries. Only entries present when GenerateHardwareBuffers runs receive
   * a GL id.
   */
  public int AddCustomBuffer(FloatBuffer buffer)
  {
    if(mCustomFloatBuffers==null)
    {
      mCustomFloatBuffers=new ArrayList<CustomVertexBufferInfo>();
    }
    
    CustomVertexBufferInfo info=new CustomVertexBufferInfo();
    info.buffer=buffer;
    mCustomFloatBuffers.add(info);
    
    // The returned position is the key for GetCustomBuffer; the first buffer added gets 0.
    return mCustomFloatBuffers.size()-1;
  }
  
  public FloatBuffer GetCustomBuffer(int idx)
  {
    // Throws if no custom buffer was ever added (the list is still null) or idx is out of range.
    return mCustomFloatBuffers.get(idx).buffer;
  }
  
  /**
   * Needs a current GL context on the calling thread. Each non-null buffer becomes its own
   * GL_STATIC_DRAW buffer object, and a null buffer sets its id to 0. Calling this again without
   * releasing first creates new objects and overwrites the old ids.
   */
  public void GenerateHardwareBuffers(GL11 gl)
  {
    int bufferId;
    // One-element array reused to receive each id from glGenBuffers.
    int[] buffers=new int[1];

    //VERTEX
    if(mFloatVertexBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mVertBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      // The size comes from capacity rather than remaining, so the whole buffer is uploaded
      // whatever its position; 4 vertices give 12 floats, i.e. 48 bytes.
      int newSize=mFloatVertexBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatVertexBuffer,GLES20.GL_STATIC_DRAW);
      // Unbinding keeps this buffer from staying bound for later GL calls.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mVertBufferId=0;
    }

    //TEXCOORD
    if(mFloatTexCoordBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mTextureCoordBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatTexCoordBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatTexCoordBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mTextureCoordBufferId=0;
    }
    
    //TEXCOORD1 (For multi texturing.)
    if(mFloatTexCoordBuffer1!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mTextureCoord1BufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatTexCoordBuffer1.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatTexCoordBuffer1,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mTextureCoord1BufferId=0;
    }
    
    //NORMAL
    if(mFloatNormalBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mNormalBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatNormalBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatNormalBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mNormalBufferId=0;
    }
    
    //BINORMAL
    if(mFloatBinormalBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mBinormalBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatBinormalBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatBinormalBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mBinormalBufferId=0;
    }
    
    //TANGENT
    if(mFloatTangentBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mTangentBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatTangentBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatTangentBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mTangentBufferId=0;
    }
    
    //COLOR
    if(mFloatColorBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mColorBufferId=bufferId;
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
      int newSize=mFloatColorBuffer.capacity() *  FLOAT_SIZE;
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,mFloatColorBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }
    else
    {
      mColorBufferId=0;
    }
    
    //CUSTOM
    if(mCustomFloatBuffers!=null)
    {
      // Each custom buffer is sized by its own capacity, independent of mVertexCount.
      int mCustomBufferCount=mCustomFloatBuffers.size();
      CustomVertexBufferInfo info;
      for(int i=0;i<mCustomBufferCount;i++)
      {
        info=mCustomFloatBuffers.get(i);
        GLES20.glGenBuffers(1,buffers,0);
        bufferId=buffers[0];
        info.bufferId=bufferId;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId);
        int newSize= info.buffer.capacity() * FLOAT_SIZE;
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,newSize,info.buffer,GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
      }
    }  
    
    //INDEX
    if(mIndexBuffer!=null)
    {
      GLES20.glGenBuffers(1,buffers,0);
      bufferId=buffers[0];
      mIndexBufferId=bufferId;
      // Indices go to the element-array target, not the array target used for vertex attributes.
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,bufferId);
      // Six indices upload as 6*2 = 12 bytes.
      int newSize=mIndexBuffer.capacity()*CHAR_SIZE;
      GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,newSize,mIndexBuffer,GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);
    }
    else
    {
      mIndexBufferId=0;
    }
  }
  
  /**
   * Deletes each GL buffer and sets its id to 0, so a second call skips them.
   */
  public void ReleaseHardwareBuffers(GL11 gl)
  {
    int[] buffers=new int[1];
    
    if(mVertBufferId>0)
    {
      buffers[0]=mVertBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mVertBufferId=0;
    }
    if(mTextureCoordBufferId>0)
    {
      buffers[0]=mTextureCoordBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mTextureCoordBufferId=0;
    }    
    if(mTextureCoord1BufferId>0)
    {
      buffers[0]=mTextureCoord1BufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mTextureCoord1BufferId=0;
    }
    if(mNormalBufferId>0)
    {
      buffers[0]=mNormalBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mNormalBufferId=0;
    }
    if(mBinormalBufferId>0)
    {
      buffers[0]=mBinormalBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mBinormalBufferId=0;
    }
    if(mTangentBufferId>0)
    {
      buffers[0]=mTangentBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mTangentBufferId=0;
    }
    if(mColorBufferId>0)
    {
      buffers[0]=mColorBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mColorBufferId=0;
    }
    
    if(mCustomFloatBuffers!=null)
    {
      int mCustomBufferCount=mCustomFloatBuffers.size();
      CustomVertexBufferInfo info;
      for(int i=0;i<mCustomBufferCount;i++)
      {
        info=mCustomFloatBuffers.get(i);
        // Custom ids are passed without the above-zero check; glDeleteBuffers ignores the name 0.
        buffers[0]=info.bufferId;
        GLES20.glDeleteBuffers(1,buffers,0);
        info.bufferId=0;
      }
    }    
        
    if(mIndexBufferId>0)
    {
      buffers[0]=mIndexBufferId;
      GLES20.glDeleteBuffers(1,buffers,0);
      mIndexBufferId=0;
    }
  }
  
  /**
   * Resets every id, custom ones included, without calling GL. The next GenerateHardwareBuffers
   * then creates fresh objects, and ReleaseHardwareBuffers finds nothing to delete.
   */
  public void InvalidateHardwareBuffers()
  {
    mVertBufferId=0;
    mTextureCoordBufferId=0;
    mTextureCoord1BufferId=0;
    mNormalBufferId=0;
    mBinormalBufferId=0;
    mTangentBufferId=0;
    mColorBufferId=0;
    mIndexBufferId=0;
    if(mCustomFloatBuffers!=null)
    {
      for(int i=0;i<mCustomFloatBuffers.size();i++)
      {
        mCustomFloatBuffers.get(i).bufferId=0;
      }
    }
  }
}
