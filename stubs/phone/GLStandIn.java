package gruv.game.hit_the_apple;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the phone's GL10, which draws nothing here: glGenTextures gives texture ids, every
 * other call is answered with a default, and glDrawElements calls are counted.
 */
public class GLStandIn implements InvocationHandler
{
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);
	public int drawCalls = 0;
	private int nextTextureId = 1;
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if(method.getName().equals("glGenTextures"))
		{
			int[] textureIds = (int[]) args[1];
			for(int i = 0; i < (Integer) args[0]; i++)
			{
				textureIds[(Integer) args[2] + i] = nextTextureId++;
			}
		}
		else if(method.getName().equals("glDrawElements"))
		{
			drawCalls++;
		}
		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}
}
