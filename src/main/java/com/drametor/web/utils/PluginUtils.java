/*
 * Creates an object from its fully qualified class name through reflection and returns it as the
 * requested type, or null on any failure, with the reason printed to stderr.
 */
package com.drametor.web.utils;

import java.lang.reflect.Constructor;

public class PluginUtils {

    /**
     * 根据类名字符串实例化对象，并转换为指定类型
     * @param className 完整类名字符串
     * @param baseClass 目标类或父类（用于类型转换）
     * @param <T> 泛型类型
     * @return 转换后的实例，失败返回null
     */
    public static <T> T newPlugin(String className, Class<T> baseClass) {
        try {
            // 加载类对象
            Class<?> clazz = Class.forName(className);

            // 检查类是否继承自或实现了目标类型
            if (!baseClass.isAssignableFrom(clazz)) {
                // This exception is thrown inside the try and caught by the last catch, so a class
                // of the wrong type also ends as a printed message and null.
                throw new ClassCastException("类 " + className + " 不能转换为 " + baseClass.getName());
            }

            // 创建实例
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();

            // 类型转换
            return baseClass.cast(instance);

        } catch (ClassNotFoundException e) {
            System.err.println("类未找到: " + className);
        } catch (NoSuchMethodException e) {
            System.err.println("类 " + className + " 没有无参构造函数");
        } catch (Exception e) {
            System.err.println("实例化类 " + className + " 失败: " + e.getMessage());
        }

        return null;
    }
}
