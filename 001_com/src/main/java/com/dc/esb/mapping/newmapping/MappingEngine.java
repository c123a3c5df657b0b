/*
 * Applies mapping rules from a source data object to a target one. doMapping sends plain rules to
 * atomMapping. For foreach rules it recurses into their nested rules once per source list element,
 * pushing indexed prefixes onto two shared lists that linkPath joins onto later paths. Function
 * sources are evaluated by dodo, which parses nested calls with two stacks and invokes them
 * innermost first through MethodFactory; doInit must first have registered their classes.
 */
package com.dc.esb.mapping.newmapping;

import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.data.DataFactory;

import java.util.List;
import java.util.Stack;

public class MappingEngine {
    /**
     * Runs doInit 10000 times on one sample expression.
     */
    public static void main(String... strings) {
	try {
		String ss = "com.dc.esb.mapping.temporary.TestObject1.aaa(com.dc.esb.mapping.temporary.TestObject2.bb(csdd,b,c),com.dc.esb.mapping.temporary.TestObject3.efg(aaa),com.dc.esb.mapping.temporary.TestObject4.ddd(com.dc.esb.mapping.temporary.TestObject5.eee(j,com.dc.esb.mapping.temporary.TestObject6.b(b))))";
		for(int i=0;i<10000;i++) {
			doInit(ss);
			System.out.println(new StringBuilder("+++++++++++++++++++:[").append(i).append("]").toString());
		}
	}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 全局映射
     * @param sourceParentPath 空列表
     * @param targetParentPath 空列表
     * @param targetsdo null
     * @param sourcesdo 源SDO
     * @param items 映射规则
     * @return 目标SDO
     */
    public static IServiceDataObject doMapping(List<String> sourceParentPath, List<String> targetParentPath,
			    IServiceDataObject targetsdo, IServiceDataObject sourcesdo, List<MappingItem> items) {
	//如果没有目标SDO，新建一个
        if (targetsdo == null) {
            targetsdo = DataFactory.newServiceDataObject();
        }
        int size = items.size(); //得到映射规则的数量
        for (int i = 0; i < size; i++) {
            MappingItem item = items.get(i);
            //迭代映射规则
            if (item instanceof ForeachMappintItem) {
                ForeachMappintItem eachitem = (ForeachMappintItem) item;
                //抽取容器名
                String realsourcepath = eachitem.getSourcePath();
                //连接容器名与路径，一般为空
                if (sourceParentPath.size() > 0)
                    realsourcepath = linkPath(sourceParentPath, realsourcepath);
                //得到迭代对象总数
                int lssize = sourcesdo.getList(realsourcepath).size();

                for (int s = 0; s < lssize; s++) {
                    int eachsize = eachitem.size();
                    // E.g. a foreach on /body/list with nested rule /name reads
                    // /body/list[0]/name, then /body/list[1]/name.
                    sourceParentPath.add(new StringBuilder().append(eachitem.getSourcePath()).append("[").append(s)
                            .append("]").toString());
                    targetParentPath.add(new StringBuilder().append(eachitem.getTargetPath()).append("[").append(s)
                            .append("]").toString());
                    targetsdo = doMapping(sourceParentPath, targetParentPath, targetsdo, sourcesdo,
                            eachitem.getMappings());
                    // Removing the last entries restores the outer prefixes for the next element
                    // and for later sibling rules.
                    sourceParentPath.remove(sourceParentPath.size() - 1);
                    targetParentPath.remove(targetParentPath.size() - 1);
                    // A foreach with no nested rules maps its own paths with atomMapping, once for
                    // each list element, at the outer prefixes only.
                    if (eachsize == 0)
                        atomMapping(sourceParentPath, targetParentPath, targetsdo, sourcesdo, item);
                }
            }
            //原子映射规则
            else {
                atomMapping(sourceParentPath, targetParentPath, targetsdo, sourcesdo, item);
            }
        }
        return targetsdo;
    }
    
    /**
     * atom节点映射
     * @param sourceParentPath 源父路径
     * @param targetParentPath 目标父路径
     * @param targetsdo 目标SDO
     * @param sourcesdo 源SDO
     * @param item     原子映射规则
     */
    public static void atomMapping(List<String> sourceParentPath, List<String> targetParentPath,
			    IServiceDataObject targetsdo, IServiceDataObject sourcesdo, MappingItem item) {
        String sRealPath = item.getSourcePath();
        String tRealPath = item.getTargetPath();
        if (sourceParentPath.size() > 0) {
            sRealPath = linkPath(sourceParentPath, sRealPath);
        }
        if (targetParentPath.size() > 0) {
            tRealPath = linkPath(targetParentPath, tRealPath);
        }
        // A source without '(' is a plain path whose value is copied as it is.
        if (item.getSourcePath().indexOf("(") == -1)
            targetsdo.set(tRealPath/**目标路径*/, sourcesdo.get(sRealPath));
        else {
            // Inside a foreach the prefix goes before the function's path arguments, not before
            // the function name.
            targetsdo.set(tRealPath, dodo(item.getSourcePath(), linkPath(sourceParentPath, ""), sourcesdo));
        }
    }

    /**
     * Joins prefixes and curPath with no separator, so each level carries its own slashes.
     */
    public static String linkPath(List<String> paths, String curPath){
        int size = paths.size();
        if(size > 0){
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<size;i++){
                sb.append(paths.get(i));
            }
            sb.append(curPath);
            return sb.toString();
        }else{
            return curPath;
        }
    }

    /**
     * 解析嵌套函数表达式，由内向外依次调用各函数，返回最外层函数的结果
     */
    public static Object dodo(String ss, IServiceDataObject sdo) {
	return dodo(ss, "", sdo);
    }

    /**
     * As dodo(ss, sdo), with each path argument read at pathPrefix + argument.
     */
    public static Object dodo(String ss, String pathPrefix, IServiceDataObject sdo) {
	// One pass: '(' pushes a function named by the preceding text, ',' pushes a text argument, ')'
	// pops the function, calls it with its counted arguments and pushes the result. E.g.
	// p.F(/a,q.G(/b)) calls G(/b), then F(/a, G's result).
	Stack<Function> function = new Stack<Function>();
	Stack< Object> param = new Stack< Object>();
	int startIndex = 0;
	for (int i = 0; i < ss.length(); i++) {
	    if (ss.charAt(i) == '(') {
		function.push(new Function(ss.substring(startIndex, i), sdo, pathPrefix));
		startIndex = i + 1;
		continue;
	    }
	    if (ss.charAt(i) == ',') {
		param.push(ss.substring(startIndex, i));
		i++;
		startIndex = i;
		function.peek().addPopcount();
		continue;
	    }
	    if (ss.charAt(i) == ')') {
		String p = ss.substring(startIndex, i);
		// ")" is left over when a nested call closed just before this ')', and "" comes from an
		// empty list such as F(); neither adds an argument.
		if (!p.equals(")") && !p.equals("")) {
		    param.push(p);
		    function.peek().addPopcount();
		}
		Function f = function.pop();
		int popcount = f.getPopcount();
		Object[] params = new Object[popcount];
		// Arguments pop in reverse, so filling from the end restores their written order.
		for (int j = popcount - 1; j >= 0; j--) {
		    params[j] = param.pop();

		}
		f.setParams(params);
		// callMethod yields null when the reflective call throws, and that null is passed on like
		// any result.
		param.push(f.callMethod());
		if (!function.isEmpty()) {
		    // A nested result counts as one argument of the enclosing function, passed as it is.
		    function.peek().addResultParam();
		    // Move past a following comma, or point startIndex at a following ')' so that its text
		    // is ")" and is skipped.
		    if (ss.charAt(i + 1) == ',') {
			i += 2;
			startIndex = i;
		    }
		    if (ss.charAt(i + 1) == ')') {
			startIndex = i;
		    }
		}
	    }
	}
	return param.pop();
    }

    /**
     * 解析嵌套函数表达式，为其中每个函数所属的类注册实例
     */
    public static void doInit(String ss) {
	// Same scan as dodo without arguments or calls to the functions themselves: each ')' registers
	// its function's class, innermost first, and prints its name.
	Stack<InitFunction> function = new Stack<InitFunction>();
	int startIndex = 0;
	for (int i = 0; i < ss.length(); i++) {
	    if (ss.charAt(i) == '(') {
		function.push(new InitFunction(ss.substring(startIndex, i)));
		startIndex = i + 1;
		continue;
	    }
	    if (ss.charAt(i) == ',') {
		i++;
		startIndex = i;
		function.peek().addPopcount();
		continue;
	    }
	    if (ss.charAt(i) == ')') {
		String p = ss.substring(startIndex, i);
		if (!p.equals(")") && !p.equals("")) {
		    function.peek().addPopcount();
		}
		InitFunction f = function.pop();
		System.out.println(new StringBuilder(f.getName()).append("[]").toString());
		f.callMethod();
		if (!function.isEmpty()) {
		    function.peek().addPopcount();
		    if (ss.charAt(i + 1) == ',') {
			i += 2;
			startIndex = i;
		    }
		    if (ss.charAt(i + 1) == ')') {
			startIndex = i;
		    }
		}
	    }
	}
    }
}
