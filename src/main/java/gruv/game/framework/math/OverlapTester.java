package gruv.game.framework.math;

import android.util.FloatMath;

/**
 * 重叠检测器
 * 
 */
public class OverlapTester
{
	
	/**
	 * 线段与圆重叠计算，求一元二次方程式
	 * 圆方程 (x-xc)^2 + (y-yc)^2 = r^2
	 * 线方程 y = kx + b
	 * 
	 * 一元二次方程
	 * ax^2+bx+c=0 (其中a=1+k^2，b=2k(b-yc)-2xc，c=(b-yc)^2+xc^2-r^2)
	 * 
	 * 根与系数关系：X1+X2=-b/a
	 * 
	 * 注意：当b^2-4ac<0时 此方程无解，
	 * 等于0则是与圆仅有一个交点，大于0则有两个交点
	 * 
	 * @param circle 圆
	 * @param lineOne 线段端点 1
	 * @param lineTwo 线段端点 2
	 * @return true 重叠(包括相切)
	 */
	public static boolean lineResectCircle(Circle circle, Vector2 lineOne, Vector2 lineTwo)
	{
		boolean check = false;
		float k = 0.0f, b = 0.0f;
		if(lineOne.x - lineTwo.x != 0)
		{
			// Slope and intercept from the two endpoints; (0,1),(2,5) gives k=2 and b=1.
			k = (lineOne.y-lineTwo.y)/(lineOne.x-lineTwo.x);
			b = (lineOne.x*lineTwo.y-lineTwo.x*lineOne.y)/(lineOne.x-lineTwo.x);
			
			//计算判别式
			//判别式 b*2-4ac = [2k(b-yc)-2xc]^2 - 4(1+k^2)[(b-yc)^2+xc^2-r^2]
			//化简可得
			float value = (b-circle.center.y)*k - circle.center.x;
			// This is a quarter of the discriminant: (B/2)^2 - A*C, with B/2 held in value.
			float delta = value*value - (k*k+1)*(circle.center.x*circle.center.x+
					(b-circle.center.y)*(b-circle.center.y)-circle.radius*circle.radius);
			if(delta < 0)
			{
				return false;
			}
			else
			{
				//根与系数关系
				//x1+x2 = -b/a
				//x1*x2 = c/a
				float x = -((b-circle.center.y)*k-circle.center.x)/(k*k+1);
				// Roots are (-B/2 ± sqrt(delta))/A; x is -B/2/A and z is the half-gap between
				// them.
				float z = FloatMath.sqrt(delta)/(k*k+1);
				float x1 = x + z;
				float x2 = x - z;
				float y1 = k*x1+b;
				float y2 = k*x2+b;
				// A root counts only if it lies between the endpoints on both axes, in either
				// endpoint order.
				if(((lineOne.x <= x1 && x1 <= lineTwo.x) || (lineOne.x >= x1 && x1 >= lineTwo.x))
						&& ((lineOne.y <= y1 && y1 <= lineTwo.y) || (lineOne.y >= y1 && y1 >= lineTwo.y)))
				{
					check = true;
				}
				else if(((lineOne.x <= x2 && x2 <= lineTwo.x) || (lineOne.x >= x2 && x2 >= lineTwo.x))
						&& ((lineOne.y <= y2 && y2 <= lineTwo.y) || (lineOne.y >= y2 && y2 >= lineTwo.y)))
				{
					check = true;
				}
			}
		}
		else
		{
			// A vertical segment has no slope: it cuts the circle at y = yc ± sqrt(r^2-(x-xc)^2).
			float dx = lineOne.x - circle.center.x;
			float delta = circle.radius*circle.radius - dx*dx;
			if(delta >= 0)
			{
				float z = FloatMath.sqrt(delta);
				float y1 = circle.center.y + z;
				float y2 = circle.center.y - z;
				check = (lineOne.y <= y1 && y1 <= lineTwo.y) || (lineOne.y >= y1 && y1 >= lineTwo.y)
						|| (lineOne.y <= y2 && y2 <= lineTwo.y) || (lineOne.y >= y2 && y2 >= lineTwo.y);
			}
		}
		return check;
	}
	
	/**
	 * 圆与矩形重叠计算
	 * @param circle 圆
	 * @param rectangle 矩形
	 * @return true 重叠
	 */
	public static boolean overlapCircleRectangle(Circle circle, Rectangle rectangle)
	{
		// Clamping the center to the rectangle gives its nearest point; a center inside gives
		// distance zero.
		float closestX = circle.center.x;
		float closestY = circle.center.y;
		
		//对应圆圆心X轴位置
		if(circle.center.x < rectangle.lowerLeft.x)
		{
			closestX = rectangle.lowerLeft.x;
		}
		else if(circle.center.x > rectangle.lowerLeft.x + rectangle.width)
		{
			closestX = rectangle.lowerLeft.x + rectangle.width;
		}
		
		//对应圆圆心Y轴位置
		if(circle.center.y < rectangle.lowerLeft.y)
		{
			closestY = rectangle.lowerLeft.y;
		}
		else if(circle.center.y > rectangle.lowerLeft.y + rectangle.height)
		{
			closestY = rectangle.lowerLeft.y + rectangle.height;
		}
		
		// Strict comparison, so a circle just touching an edge does not overlap.
		return circle.center.distSquared(closestX, closestY) < circle.radius * circle.radius;
	}
	
	/**
	 * 圆与圆之间重叠计算
	 * @param c1 圆1
	 * @param c2 圆2
	 * @return true 重叠（包括相切)
	 */
	public static boolean overlapCircles(Circle c1, Circle c2)
	{
		float xDist = c1.center.distSquared(c2.center);
		float radius = c1.radius + c2.radius;
		// Squared values avoid a sqrt; radii 1 and 2 with centers 3 apart give 9 <= 9, true.
		return xDist <= radius*radius;
	}
	
	/**
	 * 矩形与矩形之间重叠计算
	 * @param r1 矩形1
	 * @param r2 矩形2
	 * @return true 重叠
	 */
	public static boolean overlapRectangles(Rectangle r1, Rectangle r2)
	{
		// Strict comparisons, so rectangles that only share an edge do not overlap.
		return r1.lowerLeft.x < r2.lowerLeft.x + r2.width && r1.lowerLeft.x + r1.width > r2.lowerLeft.x
				&& r1.lowerLeft.y < r2.lowerLeft.y + r2.height && r1.lowerLeft.y + r1.height > r2.lowerLeft.y;
	}
	
	/**
	 * 点与圆之间重叠计算1
	 * @param circle 圆
	 * @param x 点坐标X
	 * @param y 点坐标Y
	 * @return true 重叠
	 */
	public static boolean pointInCircle(Circle circle, float x, float y)
	{
		// Strict, so a point exactly on the rim is outside.
		return circle.center.distSquared(x, y) < circle.radius * circle.radius;
	}
	
	/**
	 * 点与圆之间重叠计算2
	 * @param circle 圆
	 * @param v2 点向量
	 * @return true 重叠
	 */
	public static boolean pointInCircle(Circle circle, Vector2 v2)
	{
		return circle.center.distSquared(v2) < circle.radius * circle.radius;
	}
	
	/**
	 * 点与矩形计算1
	 * @param r 矩形
	 * @param x 点坐标X
	 * @param y 点坐标Y
	 * @return true 重叠（包括相切）
	 */
	public static boolean pointInRectangle(Rectangle r, float x, float y)
	{
		// Inclusive, so points on the border are inside.
		return r.lowerLeft.x <= x && r.lowerLeft.x + r.width >= x
				&& r.lowerLeft.y <= y && r.lowerLeft.y + r.height >= y;
	}
	
	/**
	 * 点与矩形计算2
	 * @param r 矩形
	 * @param v2 点向量
	 * @return true 重叠（包括相切）
	 */
	public static boolean pointInRectangle(Rectangle r, Vector2 v2)
	{
		return r.lowerLeft.x <= v2.x && r.lowerLeft.x + r.width >= v2.x
				&& r.lowerLeft.y <= v2.y && r.lowerLeft.y + r.height >= v2.y;
	}
}
